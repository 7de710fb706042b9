/*
 * Carries one telemetry response to TelemetryView.showTelemetry, so the view can pass it to
 * SwingUtilities.invokeLater and change its charts on the event thread.
 */
package com.zendeno.frontend.telemetry;

import com.zendeno.core.session.response.TelemetryData;

/**
 * Shows received telemetry on the event thread.
 */
class TelemetryUpdateTask implements Runnable {
    private final TelemetryView view;
    private final TelemetryData data;

    TelemetryUpdateTask(TelemetryView view, TelemetryData data) {
        this.view = view;
        this.data = data;
    }

    public void run() {
        view.showTelemetry(data);
    }
}
