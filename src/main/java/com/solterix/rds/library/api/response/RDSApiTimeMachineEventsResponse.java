package com.solterix.rds.library.api.response;

import com.solterix.rds.library.model.RDSTimeMachineEventDTO;
import java.util.List;

/**
 * Server answer, parsed by Gson; field names are the JSON names.
 */
public class RDSApiTimeMachineEventsResponse {

    private int result;
    /**
     * Null, not an empty list, when the answer has no data key.
     */
    private List<RDSTimeMachineEventDTO> data;

    public int getResult() {
        return result;
    }

    public List<RDSTimeMachineEventDTO> getData() {
        return data;
    }
}
