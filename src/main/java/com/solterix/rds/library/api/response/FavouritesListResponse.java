package com.solterix.rds.library.api.response;

import com.solterix.rds.library.model.FavouriteDTO;
import java.util.List;

/**
 * Server answer, parsed by Gson; field names are the JSON names.
 */
public class FavouritesListResponse {

    /**
     * Null, not an empty list, when the answer has no data key.
     */
    private List<FavouriteDTO> data;

    public List<FavouriteDTO> getData() {
        return data;
    }
}
