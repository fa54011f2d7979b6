/*
 * Holds one JSI3 frame's fields as read from its JSON; only metadataType and guid have setters, so
 * code can fill those on an instance it builds itself, while the other fields come only from
 * parsing.
 */
package com.solterix.rds.library.media.player;

/**
 * The JSON of a stream's JSI3 metadata frame: what is on air (metadataType "song" for a song).
 */
public class RDSJSI3MetadataDTO {

    private String metadataType;
    private String metadataId;
    private String guid;
    private String artista;
    private String traccia;
    private String cover;
    private String lyrics;

    /**
     * Public and empty so both the parser and callers can create a blank instance.
     */
    public RDSJSI3MetadataDTO() {
    }

    public String getMetadataType() {
        return metadataType;
    }

    public void setMetadataType(String metadataType) {
        this.metadataType = metadataType;
    }

    public String getMetadataId() {
        return metadataId;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getArtista() {
        return artista;
    }

    public String getTraccia() {
        return traccia;
    }

    public String getCover() {
        return cover;
    }

    public String getLyrics() {
        return lyrics;
    }
}
