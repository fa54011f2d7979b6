package com.solterix.rds.library.api.response;

import com.solterix.rds.library.model.PodcastItemDTO;
import java.util.List;

/**
 * Server answer, parsed by Gson; field names are the JSON names.
 */
public class PodcastListResponse {

    private int code;
    /**
     * Null when the answer has no data key, while code still parses.
     */
    private List<PodcastItemDTO> data;

    public int getCode() {
        return code;
    }

    public List<PodcastItemDTO> getData() {
        return data;
    }
}
