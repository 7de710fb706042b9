package com.zendeno.core.session.message;

import com.zendeno.agent.protocol.Message;

/**
 * Asks the profiled JVM for an update of the allocation hot spots.
 */
public class AllocationHotspotUpdateRequest implements Message {
}
