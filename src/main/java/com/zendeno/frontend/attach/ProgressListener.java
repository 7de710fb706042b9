package com.zendeno.frontend.attach;

/**
 * Receives status messages while a connection to a local JVM is being set up.
 */
public interface ProgressListener {
    void setStatus(String status);
}
