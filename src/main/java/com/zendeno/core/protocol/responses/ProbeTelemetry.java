package com.zendeno.core.protocol.responses;

import com.zendeno.agent.util.data.telemetry.TelemetryValues;

/**
 * The telemetry lines of one probe, in the order of its telemetry definitions; their times are
 * offsets from the time base.
 */
public class ProbeTelemetry {
    private final String name;
    private final TelemetryValues[] values;
    /**
     * Added to each time offset in values to get the absolute time. Example: base 1000 and offset
     * 250 give 1250.
     */
    private final long timeBase;

    public ProbeTelemetry(String name, TelemetryValues[] values, long timeBase) {
        this.name = name;
        this.values = values;
        this.timeBase = timeBase;
    }

    public String getName() {
        return name;
    }

    public TelemetryValues[] getValues() {
        return values;
    }

    public long getTimeBase() {
        return timeBase;
    }
}
