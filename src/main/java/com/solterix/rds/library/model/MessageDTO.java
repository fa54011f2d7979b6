/*
 * A chat message: its id, the sender's user id, nickname and avatar, a servizio string, the text
 * and the send time. Every field except servizio has a setter, so code can build a message locally
 * as well as read one from JSON. The user id can be set but has no getter here.
 */
package com.solterix.rds.library.model;

import java.util.Date;

/**
 * Gson model; field names are the JSON names.
 */
public class MessageDTO {

    private String msg_id;
    private String rds_user_id;
    private String nickname;
    private String avatar;
    private String servizio;
    private String message;
    /**
     * Held as a java.util.Date, so the Gson instance that reads this model must be able to turn
     * the server's time value into a Date.
     */
    private Date orainvio;

    public MessageDTO() {
    }

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public void setRds_user_id(String rds_user_id) {
        this.rds_user_id = rds_user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getServizio() {
        return servizio;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Date getOrainvio() {
        return orainvio;
    }

    public void setOrainvio(Date orainvio) {
        this.orainvio = orainvio;
    }
}
