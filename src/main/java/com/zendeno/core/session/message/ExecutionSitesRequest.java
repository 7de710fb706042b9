package com.zendeno.core.session.message;

import com.zendeno.agent.protocol.Message;

/**
 * Asks the profiled JVM for the call sites of a method.
 */
public class ExecutionSitesRequest implements Message {
}
