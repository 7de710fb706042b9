package com.zendeno.core.session.event;

/**
 * Whether and how the user can skip a step of the analysis.
 */
public enum SkipMode {
    NONE,
    /**
     * OPTION and GENERAL_SETTING are not skippable from the progress dialog.
     */
    OPTION,
    GENERAL_SETTING,
    INTERACTIVE;

    /**
     * Only an interactive step can be skipped from the progress dialog.
     */
    public boolean isSkippable() {
        return this == INTERACTIVE;
    }
}
