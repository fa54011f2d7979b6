package com.solterix.rds.library.restful.task;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.solterix.rds.library.model.Field;
import com.solterix.rds.library.restful.RestClient;
import com.solterix.rds.library.restful.RestResult;
import com.solterix.rds.library.restful.UserAgentInfo;

/**
 * A request run off the UI thread, as GetTask runs its GET: the progress bar shows while it runs,
 * and the callback gets the result, or null when no answer came, on the UI thread.
 */
abstract class RestTask extends AsyncTask<Field, Void, RestResult> {

    private final String url;
    private final ProgressBar progressBar;
    private final TaskCallback callback;
    private final String username;
    private final String password;
    private final UserAgentInfo userAgentInfo;

    RestTask(String url, ProgressBar progressBar, TaskCallback callback, String username, String password, UserAgentInfo userAgentInfo) {
        this.url = url;
        this.progressBar = progressBar;
        this.callback = callback;
        this.username = username;
        this.password = password;
        this.userAgentInfo = userAgentInfo;
    }

    /** Runs the request on the client, which carries the URL, the auth, the user agent and the fields. */
    protected abstract void run(RestClient client) throws Exception;

    @Override
    protected RestResult doInBackground(Field... params) {
        try {
            // Auth is used only when both username and password are set; one alone is ignored.
            RestClient client = username != null && password != null
                    ? new RestClient(url, username, password) : new RestClient(url);
            // The array and its entries may be null; null fields are skipped.
            if (params != null) {
                for (Field field : params) {
                    if (field != null) {
                        client.addParam(field.getName(), field.getValue());
                    }
                }
            }
            // Fields and user agent go on the client before the subclass runs the request, so they
            // are part of it.
            if (userAgentInfo != null) {
                client.setUserAgentInfo(userAgentInfo.getAppName() + "/" + userAgentInfo.getAppVersion());
            }
            run(client);
            RestResult result = client.getResult();
            result.setUrl(url);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPreExecute() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPostExecute(RestResult result) {
        // Hidden before the callback, whether the request worked or not.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (callback != null) {
            callback.onTaskComplete(result);
        }
    }
}
