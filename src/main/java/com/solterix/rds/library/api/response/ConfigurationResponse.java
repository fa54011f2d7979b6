/*
 * Carries a configuration answer: a list of stream addresses and a single stream_url, with status,
 * url and message; any key the JSON lacks leaves its field null, or 0 for status.
 */
package com.solterix.rds.library.api.response;

import java.util.List;

/**
 * Server answer, parsed by Gson; field names are the JSON names.
 */
public class ConfigurationResponse {

    private List<String> streamingUrls;
    private String stream_url;
    private int status;
    private String url;
    private String message;

    public List<String> getStreamingUrls() {
        return streamingUrls;
    }

    public String getStream_url() {
        return stream_url;
    }

    public int getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    public String getMessage() {
        return message;
    }
}
