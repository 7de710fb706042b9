package com.zendeno.core.session.message;

import com.zendeno.agent.protocol.Message;

/**
 * Asks for the tag of a monitor object by its monitor id.
 */
public class MonitorTagRequest implements Message {
    public MonitorTagRequest(int monitorId) {
    }
}
