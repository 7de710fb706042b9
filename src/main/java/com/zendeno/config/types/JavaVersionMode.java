package com.zendeno.config.types;

/**
 * Whether the Java version of a session is taken from its JVM or set by hand.
 */
public enum JavaVersionMode {
    /**
     * AUTOMATIC asks the JVM; MANUAL keeps the version the user set.
     */
    AUTOMATIC,
    MANUAL
}
