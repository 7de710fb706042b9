package com.zendeno.core.session.message;

import com.zendeno.agent.protocol.Message;

/**
 * Switches the recording of monitor contention on or off, with the thresholds in milliseconds
 * below which blocking and waiting are not recorded.
 */
public class MonitorRecordingRequest implements Message {
    public MonitorRecordingRequest(boolean enabled, int blockedThreshold, int waitThreshold) {
    }
}
