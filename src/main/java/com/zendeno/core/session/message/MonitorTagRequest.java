package com.zendeno.core.session.message;

import com.zendeno.agent.protocol.Message;

/**
 * Asks for the tag of a monitor object by its monitor id.
 */
public class MonitorTagRequest implements Message {
    private final int monitorId;

    public MonitorTagRequest(int monitorId) {
        this.monitorId = monitorId;
    }

    public int getMonitorId() {
        return monitorId;
    }
}
