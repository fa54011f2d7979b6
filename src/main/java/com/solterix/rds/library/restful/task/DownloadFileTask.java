/*
 * Runs a download of the URL into the given file through RestTask, which sends no login and no
 * user agent because all three are passed as null; the fields given to execute still become
 * params.
 */
package com.solterix.rds.library.restful.task;

import android.widget.ProgressBar;

import com.solterix.rds.library.restful.RestClient;

import java.io.File;

/**
 * GETs the URL into the file.
 */
public class DownloadFileTask extends RestTask {

    private final File file;

    public DownloadFileTask(String url, File file, ProgressBar pb, TaskCallback callback) {
        super(url, pb, callback, null, null, null);
        this.file = file;
    }

    @Override
    protected void run(RestClient client) throws Exception {
        client.download(file);
    }
}
