package com.zendeno.core.comm.response;

import java.io.File;

/**
 * Reports a failure of the session or of a background phase of the analysis.
 */
public class ErrorResponse extends Response {
    private final String message;

    public ErrorResponse(String message, Throwable error, File analysisFile) {
        // Response sets the error flag even when error is null.
        super(error);
        this.message = message;
        // The file is kept in the analysisDir field of Response and read back by getAnalysisFile.
        setAnalysisDir(analysisFile);
    }

    public String getMessage() {
        return message;
    }

    public File getAnalysisFile() {
        return analysisDir;
    }
}
