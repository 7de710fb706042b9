package com.zendeno.core.session.message;

import com.zendeno.agent.protocol.Message;

/**
 * Asks the profiled JVM for an update of the CPU call tree.
 */
public class InvocationTreeRequest implements Message {
}
