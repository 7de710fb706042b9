package com.zendeno.core.session.message;

import com.zendeno.agent.protocol.Message;

/**
 * Asks for the allocation hot spots of a heap dump set.
 */
public class HeapDumpHotspotRequest implements Message {
}
