/*
 * One show of the schedule: a short and a full name, a host name, two pairs of time strings, and
 * three image addresses. Only the full name and the dalle and alle strings have setters, so code
 * can rewrite those after the schedule is parsed. Every other field keeps what the JSON gave.
 */
package com.solterix.rds.library.model;

/**
 * A show of the schedule; Gson model; field names are the JSON names.
 */
public class PalinsestoDTO {

    private String nick;
    private String nomecompleto;
    private String conduzioneNome;
    /**
     * The times are held as plain strings, so nothing here checks that they are valid times or
     * that alle comes after dalle.
     */
    private String dalle;
    private String alle;
    private String oraInizio;
    private String oraFine;
    private String imageSmall;
    private String imageApp2;
    private String imageAppLogo;

    public String getNick() {
        return nick;
    }

    public String getNomecompleto() {
        return nomecompleto;
    }

    public void setNomecompleto(String nomecompleto) {
        this.nomecompleto = nomecompleto;
    }

    public String getConduzioneNome() {
        return conduzioneNome;
    }

    public String getDalle() {
        return dalle;
    }

    public void setDalle(String dalle) {
        this.dalle = dalle;
    }

    public String getAlle() {
        return alle;
    }

    public void setAlle(String alle) {
        this.alle = alle;
    }

    public String getOraInizio() {
        return oraInizio;
    }

    public String getOraFine() {
        return oraFine;
    }

    public String getImageSmall() {
        return imageSmall;
    }

    public String getImageApp2() {
        return imageApp2;
    }

    public String getImageAppLogo() {
        return imageAppLogo;
    }
}
