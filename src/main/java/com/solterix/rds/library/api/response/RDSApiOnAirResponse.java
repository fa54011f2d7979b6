package com.solterix.rds.library.api.response;

import com.solterix.rds.library.model.PalinsestoDTO;

/**
 * Server answer, parsed by Gson; field names are the JSON names.
 */
public class RDSApiOnAirResponse {

    /**
     * Null when the answer lacks an onair key.
     */
    private PalinsestoDTO onair;

    public PalinsestoDTO getOnair() {
        return onair;
    }
}
