package com.solterix.rds.library.api.response;

import com.solterix.rds.library.model.PalinsestoDTO;
import java.util.List;

/**
 * Server answer, parsed by Gson; field names are the JSON names.
 */
public class RDSApiPalinsestoResponse {

    /**
     * Null, not an empty list, when the answer has no data key.
     */
    private List<PalinsestoDTO> data;

    public List<PalinsestoDTO> getData() {
        return data;
    }
}
