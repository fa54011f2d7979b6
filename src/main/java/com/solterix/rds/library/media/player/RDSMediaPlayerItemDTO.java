package com.solterix.rds.library.media.player;

import java.io.Serializable;

/**
 * What the player plays: the live stream (TYPE_MAIN_STREAM) or an on-demand audio (another type,
 * with its id, e.g. "playlist_12").
 */
public class RDSMediaPlayerItemDTO implements Serializable {

    /**
     * 0 marks the live stream: the service reports play time for it, but not position.
     */
    public static final int TYPE_MAIN_STREAM = 0;

    /**
     * All fields are final, so an item never changes once built; each play makes a new one.
     */
    private final String url;
    private final int type;
    private final String id;

    public RDSMediaPlayerItemDTO(String url, int type, String id) {
        this.url = url;
        this.type = type;
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }

    public String getId() {
        return id;
    }
}
