package com.solterix.rds.library.restful.task;

import com.solterix.rds.library.restful.RestResult;

/**
 * Gets a task's result on the UI thread, or null when the request could not be made.
 */
public interface TaskCallback {

    /**
     * result is null when an exception stopped the request; otherwise it holds the code and body
     * the server sent.
     */
    void onTaskComplete(RestResult result);
}
