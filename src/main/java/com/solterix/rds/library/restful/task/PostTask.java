/*
 * Sends a POST through RestTask, which turns the fields given to execute into the client's params.
 * When a body is given, run sets it with the chosen content type's MIME type before executing, and
 * FORM is the only type.
 */
package com.solterix.rds.library.restful.task;

import android.widget.ProgressBar;

import com.solterix.rds.library.restful.RestClient;
import com.solterix.rds.library.restful.UserAgentInfo;

/**
 * A POST of the fields given to execute, form-encoded, or of a ready body when one is given.
 */
public class PostTask extends RestTask {

    public enum ContentType {
        FORM("application/x-www-form-urlencoded");

        private final String mimeType;

        ContentType(String mimeType) {
            this.mimeType = mimeType;
        }
    }

    private final String body;
    private final ContentType contentType;

    public PostTask(String url, String body, ContentType contentType, ProgressBar pb, TaskCallback callback,
                    String username, String password) {
        // Sends no user agent.
        this(url, body, contentType, pb, callback, username, password, null);
    }

    public PostTask(String url, String body, ContentType contentType, ProgressBar pb, TaskCallback callback,
                    String username, String password, UserAgentInfo agent) {
        super(url, pb, callback, username, password, agent);
        this.body = body;
        this.contentType = contentType;
    }

    @Override
    protected void run(RestClient client) throws Exception {
        // With a null body only the fields are sent and contentType is never read, so it may be
        // null. A body with a null contentType throws here, and RestTask turns that into a null
        // result.
        if (body != null) {
            client.setBody(body, contentType.mimeType);
        }
        client.execute(RestClient.RequestMethod.POST);
    }
}
