/*
 * A favourite song: its id, title, artist, image, track and mp3 addresses, and a flag for whether
 * the mp3 exists. The id, title, artist and image can be rewritten after parsing; the track, the
 * mp3 and the flag keep what the JSON supplied.
 */
package com.solterix.rds.library.model;

/**
 * Gson model; field names are the JSON names.
 */
public class FavouriteDTO {

    private String rds_song_id;
    private String song_title;
    private String song_artist;
    private String song_img;
    private String song_track;
    private String song_mp3;
    /**
     * Stays false when the JSON omits it.
     */
    private boolean mp3_exist;

    /**
     * Gson uses this no-argument constructor, so any field absent from the JSON keeps its Java
     * default: null for strings, false for the flag.
     */
    public FavouriteDTO() {
    }

    public String getRds_song_id() {
        return rds_song_id;
    }

    public void setRds_song_id(String rds_song_id) {
        this.rds_song_id = rds_song_id;
    }

    public String getSong_title() {
        return song_title;
    }

    public void setSong_title(String song_title) {
        this.song_title = song_title;
    }

    public String getSong_artist() {
        return song_artist;
    }

    public void setSong_artist(String song_artist) {
        this.song_artist = song_artist;
    }

    public String getSong_img() {
        return song_img;
    }

    public void setSong_img(String song_img) {
        this.song_img = song_img;
    }

    public String getSong_track() {
        return song_track;
    }

    public String getSong_mp3() {
        return song_mp3;
    }

    public boolean isMp3_exist() {
        return mp3_exist;
    }
}
