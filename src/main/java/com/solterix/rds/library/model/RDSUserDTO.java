/*
 * The signed-in user's account: a numeric user id, an auth token, nine profile strings and three
 * numeric privacy settings. The user id has no setter, so it keeps what the JSON gave. The token
 * and every other field can be changed in place. The class keeps no rules between its fields: each
 * is a plain value with a getter and, apart from the id, a setter.
 */
package com.solterix.rds.library.model;

/**
 * The signed-in user; Gson model; field names are the JSON names.
 */
public class RDSUserDTO {

    /**
     * An int. It is 0 when the JSON omits it, and a number larger than 2,147,483,647 makes Gson's
     * parse fail instead of wrapping.
     */
    private int rds_user_id;
    /**
     * Can be replaced through its setter without touching the rest of the user.
     */
    private String rds_auth_token;
    private String rds_user_data_nome;
    private String rds_user_data_cognome;
    private String rds_user_data_email;
    private String rds_user_data_nickname;
    private String rds_user_data_genere;
    /**
     * Kept as text and never parsed here, so its format is whatever the JSON sent or the setter
     * was given.
     */
    private String rds_user_data_date_birth;
    private String rds_user_data_tel;
    private String rds_user_data_town;
    private String rds_user_data_avatar;
    /**
     * The three privacy settings are ints with no values defined in this class, and each one is 0
     * when the JSON omits it.
     */
    private int profile_privacy_2;
    private int profile_privacy_3;
    private int profile_privacy_4;

    /**
     * Gson uses this no-argument constructor, so fields absent from the JSON stay null for strings
     * and 0 for ints.
     */
    public RDSUserDTO() {
    }

    public int getRds_user_id() {
        return rds_user_id;
    }

    public String getRds_auth_token() {
        return rds_auth_token;
    }

    public void setRds_auth_token(String rds_auth_token) {
        this.rds_auth_token = rds_auth_token;
    }

    public String getRds_user_data_nome() {
        return rds_user_data_nome;
    }

    public void setRds_user_data_nome(String rds_user_data_nome) {
        this.rds_user_data_nome = rds_user_data_nome;
    }

    public String getRds_user_data_cognome() {
        return rds_user_data_cognome;
    }

    public void setRds_user_data_cognome(String rds_user_data_cognome) {
        this.rds_user_data_cognome = rds_user_data_cognome;
    }

    public String getRds_user_data_email() {
        return rds_user_data_email;
    }

    public void setRds_user_data_email(String rds_user_data_email) {
        this.rds_user_data_email = rds_user_data_email;
    }

    public String getRds_user_data_nickname() {
        return rds_user_data_nickname;
    }

    public void setRds_user_data_nickname(String rds_user_data_nickname) {
        this.rds_user_data_nickname = rds_user_data_nickname;
    }

    public String getRds_user_data_genere() {
        return rds_user_data_genere;
    }

    public void setRds_user_data_genere(String rds_user_data_genere) {
        this.rds_user_data_genere = rds_user_data_genere;
    }

    public String getRds_user_data_date_birth() {
        return rds_user_data_date_birth;
    }

    public void setRds_user_data_date_birth(String rds_user_data_date_birth) {
        this.rds_user_data_date_birth = rds_user_data_date_birth;
    }

    public String getRds_user_data_tel() {
        return rds_user_data_tel;
    }

    public void setRds_user_data_tel(String rds_user_data_tel) {
        this.rds_user_data_tel = rds_user_data_tel;
    }

    public String getRds_user_data_town() {
        return rds_user_data_town;
    }

    public void setRds_user_data_town(String rds_user_data_town) {
        this.rds_user_data_town = rds_user_data_town;
    }

    public String getRds_user_data_avatar() {
        return rds_user_data_avatar;
    }

    public void setRds_user_data_avatar(String rds_user_data_avatar) {
        this.rds_user_data_avatar = rds_user_data_avatar;
    }

    public int getProfile_privacy_2() {
        return profile_privacy_2;
    }

    public void setProfile_privacy_2(int profile_privacy_2) {
        this.profile_privacy_2 = profile_privacy_2;
    }

    public int getProfile_privacy_3() {
        return profile_privacy_3;
    }

    public void setProfile_privacy_3(int profile_privacy_3) {
        this.profile_privacy_3 = profile_privacy_3;
    }

    public int getProfile_privacy_4() {
        return profile_privacy_4;
    }

    public void setProfile_privacy_4(int profile_privacy_4) {
        this.profile_privacy_4 = profile_privacy_4;
    }
}
