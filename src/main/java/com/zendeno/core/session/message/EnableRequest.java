package com.zendeno.core.session.message;

import com.zendeno.agent.protocol.Message;

/**
 * Switches a recording or the triggers on or off.
 */
public class EnableRequest implements Message {
    private final boolean enabled;

    public EnableRequest(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
