package com.solterix.rds.library.restful;

/**
 * What a request got back: the HTTP code and message, the body, and the URL asked for.
 */
public class RestResult {

    private int code;
    private String message;
    private String response;
    /**
     * Not set by the constructor; RestTask sets it to the URL it asked for once the request is
     * done, so it is null before that.
     */
    private String url;

    public RestResult(int code, String message, String response) {
        this.code = code;
        this.message = message;
        this.response = response;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getResponse() {
        return response;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
