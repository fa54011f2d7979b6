/*
 * Uploads one or more files in a single multipart POST through RestTask. The constructors store
 * the part name, MIME type and file name, and run adds each path with them, hands over the content
 * resolver and executes. setContentResolver must be called before execute, since run reads the
 * field on the background thread.
 */
package com.solterix.rds.library.restful.task;

import android.content.ContentResolver;
import android.widget.ProgressBar;

import com.solterix.rds.library.restful.RestClient;

/**
 * A multipart POST: each file goes in a part of the given name, with the fields given to execute.
 */
public class UploadFileTask extends RestTask {

    private final String[] files;
    private final String partName;
    private final String mimeType;
    private final String fileName;
    /**
     * Not final because it is set after construction; it stays null unless setContentResolver is
     * called, and is then handed to the client as null.
     */
    private ContentResolver contentResolver;

    public UploadFileTask(String[] files, String url, ProgressBar pb, TaskCallback callback, String username, String password,
                          String partName) {
        // Both the MIME type and the file name go to the client as null.
        this(files, url, pb, callback, username, password, partName, null, null);
    }

    public UploadFileTask(String[] files, String url, ProgressBar pb, TaskCallback callback, String username, String password,
                          String partName, String mimeType) {
        this(files, url, pb, callback, username, password, partName, mimeType, null);
    }

    public UploadFileTask(String[] files, String url, ProgressBar pb, TaskCallback callback, String username, String password,
                          String partName, String mimeType, String fileName) {
        // Uploads never send a user agent.
        super(url, pb, callback, username, password, null);
        this.files = files;
        this.partName = partName;
        this.mimeType = mimeType;
        this.fileName = fileName;
    }

    /** Lets the files be "content:" URIs. */
    public void setContentResolver(ContentResolver contentResolver) {
        this.contentResolver = contentResolver;
    }

    @Override
    protected void run(RestClient client) throws Exception {
        // Every file gets the same part name, MIME type and file name. A null array throws here,
        // and the callback then gets null.
        for (String file : files) {
            client.addFile(partName, file, mimeType, fileName);
        }
        client.setContentResolver(contentResolver);
        client.execute(RestClient.RequestMethod.POST);
    }
}
