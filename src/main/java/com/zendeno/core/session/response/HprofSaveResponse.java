package com.zendeno.core.session.response;

import com.zendeno.core.comm.response.Response;

import java.io.File;

/**
 * Outcome of saving an HPROF heap dump of the profiled JVM.
 */
public class HprofSaveResponse extends Response {
    private final SaveStatus status;
    private final File targetFile;
    private final File savedFile;

    public HprofSaveResponse(SaveStatus status, File targetFile, File savedFile, Throwable error) {
        super(error);
        // Runs after super(error), so the status decides the error flag: any status other than OK
        // marks an error, with or without a throwable.
        setError(status != SaveStatus.OK);
        this.status = status;
        this.targetFile = targetFile;
        this.savedFile = savedFile;
    }

    public SaveStatus getStatus() {
        return status;
    }

    /**
     * The file the dump was asked for.
     */
    public File getTargetFile() {
        // Differs from the saved file when the dump was written elsewhere, as with
        // LOCAL_RECOVERABLE.
        return targetFile;
    }

    /**
     * The file the dump was written to.
     */
    public File getSavedFile() {
        // Can be another file than the target when the status is not OK.
        return savedFile;
    }
}
