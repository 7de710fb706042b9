package com.zendeno.core.model.telemetry;

import com.zendeno.core.protocol.events.ViewEvent;

/**
 * Told when telemetry data of a snapshot has been loaded.
 */
public interface TelemetryListener {

    /**
     * Receives the view event sent once telemetry data has loaded.
     */
    public void handle(ViewEvent event);
}
