/*
 * A notification: a numeric id that can only be read, and its message text, which can be replaced
 * after parsing.
 */
package com.solterix.rds.library.model;

/**
 * Gson model; field names are the JSON names.
 */
public class NotificationDTO {

    private int notificaId;
    private String messaggio;

    public NotificationDTO() {
    }

    public int getNotificaId() {
        return notificaId;
    }

    public String getMessaggio() {
        return messaggio;
    }

    public void setMessaggio(String messaggio) {
        this.messaggio = messaggio;
    }
}
