package com.zendeno.core.comm.control;

/**
 * Thrown when the user cancels a running analysis or request.
 */
public class CancelledException extends RuntimeException {

    /**
     * It is unchecked, so tick and setProgress can throw it through any step without throws
     * clauses.
     */
    public CancelledException() {
        super("cancelled");
    }
}
