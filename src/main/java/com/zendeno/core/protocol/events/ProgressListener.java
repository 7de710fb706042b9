/*
 * A callback whose single method receives each ProgressEvent.
 */
package com.zendeno.core.protocol.events;

/**
 * Receives progress events.
 */
public interface ProgressListener {

    public void progressChanged(ProgressEvent event);
}
