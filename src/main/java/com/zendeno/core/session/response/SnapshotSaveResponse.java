package com.zendeno.core.session.response;

import com.zendeno.core.comm.response.Response;

import java.io.File;

/**
 * Outcome of saving a snapshot of a session.
 */
public class SnapshotSaveResponse extends Response {
    private final SaveStatus status;
    private final File savedFile;
    private final File backupFile;

    /**
     * @param backupFile where an existing file or directory in the way of the analysis cache was
     *                   moved to, or null
     */
    public SnapshotSaveResponse(SaveStatus status, File savedFile, File backupFile) {
        this.status = status;
        this.savedFile = savedFile;
        this.backupFile = backupFile;
        // Any status other than OK marks an error, even TEMP_FILE, where the snapshot was still
        // saved.
        setError(status != SaveStatus.OK);
    }

    public SaveStatus getStatus() {
        return status;
    }

    public File getSavedFile() {
        return savedFile;
    }

    /**
     * Null when nothing was in the way.
     */
    public File getBackupFile() {
        return backupFile;
    }
}
