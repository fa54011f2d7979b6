package com.solterix.rds.library.api.response;

import com.solterix.rds.library.model.DedicaDTO;
import java.util.List;

/**
 * Server answer, parsed by Gson; field names are the JSON names.
 */
public class DedicaResponse {

    private int code;
    /**
     * Null rather than empty when the answer lacks the key, and received works the same way.
     */
    private List<DedicaDTO> sent;
    private List<DedicaDTO> received;

    public int getCode() {
        return code;
    }

    public List<DedicaDTO> getSent() {
        return sent;
    }

    public List<DedicaDTO> getReceived() {
        return received;
    }
}
