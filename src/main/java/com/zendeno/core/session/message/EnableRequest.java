package com.zendeno.core.session.message;

import com.zendeno.agent.protocol.Message;

/**
 * Switches a recording or the triggers on or off.
 */
public class EnableRequest implements Message {
    public EnableRequest(boolean enabled) {
    }
}
