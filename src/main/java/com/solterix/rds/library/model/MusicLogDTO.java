/*
 * A song from the music log: its numeric database id, title, artist and type, three cover
 * addresses by size, a separate cover address, and lyrics. Title, artist, type, id and the
 * full-size cover can be rewritten after parsing. The 200x200 and 400x400 covers and the cover
 * field can only be read, while the lyrics can only be set.
 */
package com.solterix.rds.library.model;

/**
 * Gson model; field names are the JSON names.
 */
public class MusicLogDTO {

    /**
     * Read as a 64-bit number; it stays 0 when the JSON omits it.
     */
    private long music_log_idmusicdb;
    private String music_log_title;
    private String music_log_artist;
    private String music_log_type;
    private String music_log_cover_200x200;
    private String music_log_cover_400x400;
    private String music_log_cover_full;
    /**
     * Separate from the three music_log_cover_ fields; nothing in this class chooses between them
     * or copies one into another.
     */
    private String cover;
    /**
     * Has a setter but no getter, so lyrics can be attached to a log entry after it is parsed.
     */
    private String lyrics;

    public MusicLogDTO() {
    }

    public long getMusic_log_idmusicdb() {
        return music_log_idmusicdb;
    }

    public void setMusic_log_idmusicdb(long music_log_idmusicdb) {
        this.music_log_idmusicdb = music_log_idmusicdb;
    }

    public String getMusic_log_title() {
        return music_log_title;
    }

    public void setMusic_log_title(String music_log_title) {
        this.music_log_title = music_log_title;
    }

    public String getMusic_log_artist() {
        return music_log_artist;
    }

    public void setMusic_log_artist(String music_log_artist) {
        this.music_log_artist = music_log_artist;
    }

    public String getMusic_log_type() {
        return music_log_type;
    }

    public void setMusic_log_type(String music_log_type) {
        this.music_log_type = music_log_type;
    }

    public String getMusic_log_cover_200x200() {
        return music_log_cover_200x200;
    }

    public String getMusic_log_cover_400x400() {
        return music_log_cover_400x400;
    }

    public String getMusic_log_cover_full() {
        return music_log_cover_full;
    }

    public void setMusic_log_cover_full(String music_log_cover_full) {
        this.music_log_cover_full = music_log_cover_full;
    }

    public String getCover() {
        return cover;
    }

    public void setLyrics(String lyrics) {
        this.lyrics = lyrics;
    }
}
