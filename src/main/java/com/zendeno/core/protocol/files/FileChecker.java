package com.zendeno.core.protocol.files;

import java.io.File;

/**
 * Checks a snapshot file before a reader is built for it.
 */
public class FileChecker {

    private FileChecker() {
    }

    /**
     * Whether the file exists, can be read and is not empty.
     */
    public static boolean isValid(File file) {
        // Null is tested first so no method is called on it. Folders fail isFile, and empty files
        // fail the length test.
        return file != null && file.isFile() && file.canRead() && file.length() > 0;
    }
}
