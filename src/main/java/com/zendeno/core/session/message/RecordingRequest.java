/*
 * Message object that keeps only the on or off flag given to its constructor, fixed at
 * construction, and returns it unchanged from isEnabled.
 */
package com.zendeno.core.session.message;

import com.zendeno.agent.protocol.Message;
import com.zendeno.core.settings.profiling.RecordingMode;

/**
 * Switches CPU or allocation recording on or off.
 */
public class RecordingRequest implements Message {
    private final boolean enabled;

    public RecordingRequest(boolean enabled, RecordingMode mode) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
