package com.zendeno.core.session.message;

import com.zendeno.agent.protocol.Message;

/**
 * Asks for the recorded events of a probe.
 */
public class ProbeEventRequest implements Message {
    public ProbeEventRequest(String probeName) {
    }
}
