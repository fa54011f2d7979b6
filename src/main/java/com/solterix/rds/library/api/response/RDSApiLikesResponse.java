package com.solterix.rds.library.api.response;

import com.solterix.rds.library.model.RDSLikeGroupDTO;

/**
 * The signed-in user's likes and dislikes, parsed by Gson; field names are the JSON names.
 */
public class RDSApiLikesResponse {

    /**
     * Either group is null when its key is missing from the answer.
     */
    private RDSLikeGroupDTO likes;
    private RDSLikeGroupDTO dislikes;

    public RDSLikeGroupDTO getLikes() {
        return likes;
    }

    public RDSLikeGroupDTO getDislikes() {
        return dislikes;
    }
}
