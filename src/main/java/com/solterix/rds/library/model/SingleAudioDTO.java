package com.solterix.rds.library.model;

/**
 * A single audio played or sent on its own (a message, a playlist preview): its address, file name
 * and id, and whether it is playing or buffering.
 */
public class SingleAudioDTO {

    public enum AudioType {
        PLAYLIST_ITEM
    }

    /**
     * objId and objFilename have no setters, so they stay null unless reflection fills them.
     */
    private String objId;
    private String objUrl;
    private String objFilename;
    /**
     * playing and buffering are independent; setting one leaves the other, so both can be true at
     * once.
     */
    private boolean playing;
    private boolean buffering;

    public String getObjId() {
        return objId;
    }

    public String getObjUrl() {
        return objUrl;
    }

    public void setObjUrl(String objUrl) {
        this.objUrl = objUrl;
    }

    public String getObjFilename() {
        return objFilename;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void setBuffering(boolean buffering) {
        this.buffering = buffering;
    }
}
