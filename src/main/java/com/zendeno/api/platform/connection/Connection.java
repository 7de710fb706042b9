package com.zendeno.api.platform.connection;

/**
 * A connection to the data of a profiled JVM or a snapshot.
 */
public interface Connection {
}
