package com.solterix.rds.library.api.response;

import com.solterix.rds.library.model.MusicLogDTO;

/**
 * Server answer, parsed by Gson; field names are the JSON names.
 */
public class MusicLogResponse {

    /**
     * Stays 0 when the key is absent, which can't be told from an explicit 0.
     */
    private int result;
    private MusicLogDTO data;

    public int getResult() {
        return result;
    }

    public MusicLogDTO getData() {
        return data;
    }
}
