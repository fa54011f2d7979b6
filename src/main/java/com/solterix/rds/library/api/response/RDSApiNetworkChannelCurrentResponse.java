/*
 * Describes what a network channel plays now and next: the current song with its guid, ctype and
 * full music-log entry, and the next song only as display text.
 */
package com.solterix.rds.library.api.response;

import com.solterix.rds.library.model.MusicLogDTO;

/**
 * A network channel's current and next song, parsed by Gson; field names are the JSON names.
 */
public class RDSApiNetworkChannelCurrentResponse {

    private CurrentSong currentSong;
    private NextSong nextSong;

    public CurrentSong getCurrentSong() {
        return currentSong;
    }

    public NextSong getNextSong() {
        return nextSong;
    }

    /**
     * Static, so Gson can build it without an enclosing instance; it maps the JSON object under
     * currentSong.
     */
    public static class CurrentSong {

        private String guid;
        private String ctype;
        private MusicLogDTO musicLog;

        public String getGuid() {
            return guid;
        }

        public String getCtype() {
            return ctype;
        }

        public MusicLogDTO getMusicLog() {
            return musicLog;
        }
    }

    /**
     * Holds only title, artist and cover address, unlike CurrentSong, which carries a whole
     * MusicLogDTO.
     */
    public static class NextSong {

        private String title;
        private String artist;
        private String cover;

        public String getTitle() {
            return title;
        }

        public String getArtist() {
            return artist;
        }

        public String getCover() {
            return cover;
        }
    }

}
