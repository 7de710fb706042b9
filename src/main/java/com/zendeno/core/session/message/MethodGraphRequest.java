package com.zendeno.core.session.message;

import com.zendeno.agent.protocol.Message;

/**
 * Asks the profiled JVM for the call graph around a method.
 */
public class MethodGraphRequest implements Message {
}
