package com.solterix.rds.library.api.response;

import com.solterix.rds.library.model.MusicLogDTO;
import java.util.List;

/**
 * Server answer, parsed by Gson; field names are the JSON names.
 */
public class SearchSongResponse {

    private int result;
    /**
     * Null, not an empty list, when the answer has no data key.
     */
    private List<MusicLogDTO> data;

    public int getResult() {
        return result;
    }

    public List<MusicLogDTO> getData() {
        return data;
    }
}
