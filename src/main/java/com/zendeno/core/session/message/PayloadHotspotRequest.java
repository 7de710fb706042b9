package com.zendeno.core.session.message;

import com.zendeno.agent.protocol.Message;

/**
 * Asks the profiled JVM for the hot spots of probe payloads.
 */
public class PayloadHotspotRequest implements Message {
}
