/*
 * A playlist: its date, which can only be read, and its list of songs, which can be swapped as a
 * whole after parsing.
 */
package com.solterix.rds.library.model;

import java.util.Date;
import java.util.List;

/**
 * Gson model; field names are the JSON names.
 */
public class PlaylistDTO {

    private Date date;
    /**
     * Null when the JSON has no list. getList returns this same list, not a copy.
     */
    private List<PlaylistItemDTO> list;

    public PlaylistDTO() {
    }

    public Date getDate() {
        return date;
    }

    public List<PlaylistItemDTO> getList() {
        return list;
    }

    public void setList(List<PlaylistItemDTO> list) {
        this.list = list;
    }
}
