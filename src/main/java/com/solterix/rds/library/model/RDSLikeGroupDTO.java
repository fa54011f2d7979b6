package com.solterix.rds.library.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's likes (or dislikes): the ids of the songs and of the podcasts. Gson model; field names
 * are the JSON names.
 */
public class RDSLikeGroupDTO {

    /**
     * Both lists start empty. JSON that omits a key keeps the empty list, while an explicit null
     * replaces it.
     */
    private List<String> songs = new ArrayList<String>();
    private List<String> podcasts = new ArrayList<String>();

    public List<String> getSongs() {
        return songs;
    }

    public List<String> getPodcasts() {
        return podcasts;
    }
}
