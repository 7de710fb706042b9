package com.zendeno.integrations.protocol;

/**
 * Constants of the connection between the profiler and the IDE plugins.
 */
public class Connector {

    /** The version both sides exchange first; they only talk if it is the same. */
    public static final int PROTOCOL_VERSION = 1;
}
