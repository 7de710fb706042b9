package com.zendeno.config.warnings;

/**
 * Whether one message of {@link WarningType} is still shown.
 */
public class WarningSetting {

    /**
     * Enabled by default, so a message shows until the user turns it off.
     */
    private boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
