/*
 * Read-only record of a dedication: its id, the song's id, a phone number, two name strings, an
 * audio reference and a text message. With no constructor arguments or setters, the fields are
 * filled only by reflection.
 */
package com.solterix.rds.library.model;

/**
 * Gson model; field names are the JSON names.
 */
public class DedicaDTO {

    private int dedicaId;
    private long songId;
    private String phoneNumber;
    private String nome;
    private String cognome;
    private String audio;
    private String message;

    public int getDedicaId() {
        return dedicaId;
    }

    public long getSongId() {
        return songId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getNome() {
        return nome;
    }

    public String getCognome() {
        return cognome;
    }

    public String getAudio() {
        return audio;
    }

    public String getMessage() {
        return message;
    }
}
