package com.zendeno.core.session.message;

import com.zendeno.agent.protocol.Message;

/**
 * Asks for the recorded events of a probe.
 */
public class ProbeEventRequest implements Message {
    private final String probeName;

    public ProbeEventRequest(String probeName) {
        this.probeName = probeName;
    }

    public String getProbeName() {
        return probeName;
    }
}
