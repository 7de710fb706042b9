package com.zendeno.core.comm.response;

import java.io.File;

/**
 * Answer to a request. The session sets the id of the request it answers before the response is
 * dispatched; a response built from an error reports isError.
 */
public class Response {
    /**
     * -1 until the session sets the id of the request being answered.
     */
    private int requestId = -1;
    private boolean error;
    private Throwable throwable;
    /**
     * Package-private so that ErrorResponse can read it directly.
     */
    File analysisDir;

    public Response() {
    }

    public Response(Throwable throwable) {
        this.throwable = throwable;
        // Any Throwable, even null, marks the response as an error.
        this.error = true;
    }

    public boolean isError() {
        return error;
    }

    /**
     * Lets subclasses flag an error that has no Throwable; getError then returns null.
     */
    protected void setError(boolean error) {
        this.error = error;
    }

    public Throwable getError() {
        return throwable;
    }

    public int getRequestId() {
        return requestId;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    /**
     * Records the analysis folder of the snapshot the answer was computed from; error responses
     * carry it so the user can be told where a possibly corrupted analysis lies.
     */
    public void setAnalysisDir(File analysisDir) {
        this.analysisDir = analysisDir;
    }
}
