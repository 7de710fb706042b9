package com.zendeno.core.session;

/**
 * State of the JVM a session profiles.
 */
public enum VmState {
    UNKNOWN,
    RUNNING,
    DEAD,
    /**
     * The connection ended without the agent sending its exit message.
     */
    LOST
}
