package com.zendeno.core.session.message;

import com.zendeno.agent.protocol.Message;

/**
 * Sets the probe events that are tracked.
 */
public class ProbeTrackingRequest implements Message {
}
