/*
 * Holds a playlist answer: a result code and message, four playlist objects read from the keys
 * momento, passato, data and playlist, and a music log. Gson fills only the keys present, so
 * callers must expect null for the others.
 */
package com.solterix.rds.library.api.response;

import com.solterix.rds.library.model.PlaylistDTO;
import com.solterix.rds.library.model.RDSSongLogDTO;
import java.util.List;

/**
 * Server answer, parsed by Gson; field names are the JSON names.
 */
public class PlaylistResponse {

    /**
     * An int, so a missing result key reads as 0, not null.
     */
    private int result;
    private String message;
    private PlaylistDTO momento;
    private PlaylistDTO passato;
    private PlaylistDTO data;
    private PlaylistDTO playlist;
    private List<RDSSongLogDTO> musicLog;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public PlaylistDTO getMomento() {
        return momento;
    }

    public PlaylistDTO getPassato() {
        return passato;
    }

    public PlaylistDTO getData() {
        return data;
    }

    public PlaylistDTO getPlaylist() {
        return playlist;
    }

    public List<RDSSongLogDTO> getMusicLog() {
        return musicLog;
    }
}
