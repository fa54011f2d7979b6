package com.solterix.rds.library.util;

import java.io.File;

/**
 * Files and folders on the device.
 */
public class FileUtil {

    public static void removeFile(String path) {
        if (path != null) {
            // The result of delete is dropped, so a missing file is no error.
            new File(path).delete();
        }
    }

    /** Whether the folder exists, after making it (with its parents) when create is set. */
    public static boolean verifyOrCreateFolder(boolean create, String path) {
        File folder = new File(path);
        if (!folder.isDirectory() && create) {
            // mkdirs may fail; the check below looks at the folder itself.
            folder.mkdirs();
        }
        return folder.isDirectory();
    }
}
