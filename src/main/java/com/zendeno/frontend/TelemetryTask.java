/*
 * Timer task that requests telemetry and probe telemetries on each tick for the enabled groups. It
 * refreshes hot spot probes when "probeTimeLine" is enabled.
 */
package com.zendeno.frontend;

import java.util.TimerTask;

import com.zendeno.frontend.views.HotSpotProbe;

class TelemetryTask extends TimerTask {
    final SessionManager  frontend;

    TelemetryTask(SessionManager frontend) {
        this.frontend = frontend;

    }

    @Override
    public void run() {
        if (SessionManager.isGroupEnabled(frontend, "telemetry")) {
            frontend.requestTelemetry();
        }
        if (SessionManager.isGroupEnabled(frontend, "probeTelemetries")) {
            frontend.requestProbeTelemetries();
        }
        if (SessionManager.isGroupEnabled(frontend, "probeTimeLine")) {
            // Unlike CpuSamplingTask, this refreshes the probes directly on the timer thread
            // rather than through Dialogs.runLater.
            for (HotSpotProbe probe : frontend.frontend.getMainPanel().getViews(HotSpotProbe.class)) {
                probe.refresh();
            }
        }
    }
}
