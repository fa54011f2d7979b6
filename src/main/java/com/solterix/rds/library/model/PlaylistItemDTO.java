/*
 * One song in a playlist or in the favourites: two ids, title, artist, a newValue string, four
 * cover sizes, a track address, an object's id, address and type, and two flags for whether it is
 * a favourite and whether it is playing. Most fields have setters, so code can build or update an
 * item after parsing. The id, cover_full, objType and the two flags can be set but have no getter
 * here, while newValue can only be read. Because the class is Serializable, a whole item can be
 * written with Java serialization.
 */
package com.solterix.rds.library.model;

import java.io.Serializable;

/**
 * A song of the playlist or of the favourites; Gson model; field names are the JSON names.
 */
public class PlaylistItemDTO implements Serializable {

    /**
     * Kept apart from idsong; nothing in this class keeps the two in step.
     */
    private String id;
    private String idsong;
    private String title;
    private String artist;
    private String newValue;
    private String cover_thumb;
    private String cover_medium;
    private String cover_high;
    private String cover_full;
    private String track;
    private String objUrl;
    private String objId;
    /**
     * A plain int with no named values defined in this class, so its meaning rests on what the
     * code that sets it passes in.
     */
    private int objType;
    /**
     * Both flags default to false when the JSON omits them, and code sets them through their
     * setters.
     */
    private boolean favourite;
    private boolean onPlaying;

    public PlaylistItemDTO() {
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIdsong() {
        return idsong;
    }

    public void setIdsong(String idsong) {
        this.idsong = idsong;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getNewValue() {
        return newValue;
    }

    public String getCover_thumb() {
        return cover_thumb;
    }

    public void setCover_thumb(String cover_thumb) {
        this.cover_thumb = cover_thumb;
    }

    public String getCover_medium() {
        return cover_medium;
    }

    public void setCover_medium(String cover_medium) {
        this.cover_medium = cover_medium;
    }

    public String getCover_high() {
        return cover_high;
    }

    public void setCover_high(String cover_high) {
        this.cover_high = cover_high;
    }

    public void setCover_full(String cover_full) {
        this.cover_full = cover_full;
    }

    public String getTrack() {
        return track;
    }

    public void setTrack(String track) {
        this.track = track;
    }

    public String getObjUrl() {
        return objUrl;
    }

    public void setObjUrl(String objUrl) {
        this.objUrl = objUrl;
    }

    public String getObjId() {
        return objId;
    }

    public void setObjId(String objId) {
        this.objId = objId;
    }

    public void setObjType(int objType) {
        this.objType = objType;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }

    public void setOnPlaying(boolean onPlaying) {
        this.onPlaying = onPlaying;
    }
}
