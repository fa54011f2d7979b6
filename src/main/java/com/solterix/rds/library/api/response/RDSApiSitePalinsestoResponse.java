package com.solterix.rds.library.api.response;

import com.solterix.rds.library.model.RDSSitePalinsestoSubtemplatesDTO;

/**
 * Server answer, parsed by Gson; field names are the JSON names.
 */
public class RDSApiSitePalinsestoResponse {

    /**
     * Null when the answer lacks a subtemplates key.
     */
    private RDSSitePalinsestoSubtemplatesDTO subtemplates;

    public RDSSitePalinsestoSubtemplatesDTO getSubtemplates() {
        return subtemplates;
    }
}
