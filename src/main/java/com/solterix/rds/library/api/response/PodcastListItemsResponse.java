/*
 * Holds a result code and the podcast categories; the public no-arg constructor and setCategoria
 * let code also build an instance or swap its list after parsing.
 */
package com.solterix.rds.library.api.response;

import com.solterix.rds.library.model.PodcastCategoryDTO;
import java.util.List;

/**
 * Server answer, parsed by Gson; field names are the JSON names.
 */
public class PodcastListItemsResponse {

    private int result;
    private List<PodcastCategoryDTO> categoria;

    public PodcastListItemsResponse() {
    }

    public int getResult() {
        return result;
    }

    public List<PodcastCategoryDTO> getCategoria() {
        return categoria;
    }

    public void setCategoria(List<PodcastCategoryDTO> categoria) {
        this.categoria = categoria;
    }
}
