package com.zendeno.common.settings;

/**
 * Whether the setup wizard has been run for these settings.
 */
public class SetupState {

    /**
     * The value is false until the wizard marks it, so new settings count as not set up.
     */
    private boolean complete;

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }
}
