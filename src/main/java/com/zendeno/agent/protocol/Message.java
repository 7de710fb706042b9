package com.zendeno.agent.protocol;

/**
 * Payload of a request that a session sends with a request type.
 */
public interface Message {
}
