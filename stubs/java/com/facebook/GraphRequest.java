/*
 * Stand-in for the Facebook SDK's Graph API request. The Graph API can't be had here: a request
 * completes with an error response.
 */
package com.facebook;

import android.os.Bundle;

import org.json.JSONObject;

public class GraphRequest {

    private final GraphJSONObjectCallback callback;

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private GraphRequest(GraphJSONObjectCallback callback) {
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(callback);
    }

    public void setParameters(Bundle parameters) {
    }

    /**
     * Fails at once here; the SDK answers asynchronously.
     */
    public void executeAsync() {
        callback.onCompleted(null, new GraphResponse(new FacebookException("Graph API not available")));
    }
}
