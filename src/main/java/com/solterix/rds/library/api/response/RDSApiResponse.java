package com.solterix.rds.library.api.response;

/**
 * Server answer, parsed by Gson; field names are the JSON names.
 */
public class RDSApiResponse {

    /**
     * Subclasses such as LoginResponse inherit these fields, and Gson fills them from the same
     * JSON object.
     */
    private int result;
    private int status;
    private int code;
    private String message;
    private String url;

    public int getResult() {
        return result;
    }

    public int getStatus() {
        return status;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }
}
