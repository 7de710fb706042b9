package com.zendeno.core.session.message;

import com.zendeno.agent.protocol.Message;

/**
 * Switches the recording of monitor contention on or off, with the thresholds in milliseconds
 * below which blocking and waiting are not recorded.
 */
public class MonitorRecordingRequest implements Message {
    private final boolean enabled;
    private final int blockedThreshold;
    private final int waitThreshold;

    public MonitorRecordingRequest(boolean enabled, int blockedThreshold, int waitThreshold) {
        this.enabled = enabled;
        this.blockedThreshold = blockedThreshold;
        this.waitThreshold = waitThreshold;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getBlockedThreshold() {
        return blockedThreshold;
    }

    public int getWaitThreshold() {
        return waitThreshold;
    }
}
