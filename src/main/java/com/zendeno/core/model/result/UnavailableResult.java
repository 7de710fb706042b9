package com.zendeno.core.model.result;

/**
 * An inspection that cannot be run on this snapshot, with the reason.
 */
public class UnavailableResult extends AnalysisResult {
    private final String message;

    /**
     * Unlike GroupedResult, this result holds only the reason and no objects.
     */
    public UnavailableResult(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
