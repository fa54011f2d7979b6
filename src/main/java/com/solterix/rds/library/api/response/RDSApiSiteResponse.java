/*
 * Holds a status code and, inside the subtemplates object, a list of song-log entries; callers
 * reach the songs through getSubtemplates().getSongLog(), where either step can be null.
 */
package com.solterix.rds.library.api.response;

import com.solterix.rds.library.model.RDSSongLogDTO;

import java.util.List;

/**
 * Server answer, parsed by Gson; field names are the JSON names.
 */
public class RDSApiSiteResponse {

    private int status;
    private Subtemplates subtemplates;

    public int getStatus() {
        return status;
    }

    public Subtemplates getSubtemplates() {
        return subtemplates;
    }

    public static class Subtemplates {

        private List<RDSSongLogDTO> songLog;

        public List<RDSSongLogDTO> getSongLog() {
            return songLog;
        }
    }

}
