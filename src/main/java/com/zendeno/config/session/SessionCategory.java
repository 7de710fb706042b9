package com.zendeno.config.session;

/**
 * Whether a session starts the profiled JVM or attaches to a running one.
 */
public enum SessionCategory {
    /**
     * A session of this category starts the profiled JVM itself.
     */
    LAUNCH,
    ATTACH
}
