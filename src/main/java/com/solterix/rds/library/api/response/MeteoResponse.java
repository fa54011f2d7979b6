package com.solterix.rds.library.api.response;

import com.solterix.rds.library.model.RDSMeteoDTO;
import java.util.List;

/**
 * Server answer, parsed by Gson; field names are the JSON names.
 */
public class MeteoResponse {

    /**
     * Null, not an empty list, when the answer has no data key.
     */
    private List<RDSMeteoDTO> data;

    public List<RDSMeteoDTO> getData() {
        return data;
    }
}
