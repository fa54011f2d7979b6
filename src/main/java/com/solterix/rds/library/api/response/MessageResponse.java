package com.solterix.rds.library.api.response;

/**
 * Server answer, parsed by Gson; field names are the JSON names.
 */
public class MessageResponse {

    private int code;
    private int result;
    /**
     * Snake case to match the JSON key; a renamed field would stay null.
     */
    private String msg_id;

    public int getCode() {
        return code;
    }

    public int getResult() {
        return result;
    }

    public String getMsg_id() {
        return msg_id;
    }
}
