package com.zendeno.agent.util.data.telemetry;

/**
 * One column of telemetry samples, one value per sample time.
 */
public class TelemetryValues {
    /**
     * The caller's array is kept as it is, with no copy, so changes made through either reference
     * show in both.
     */
    private final long[] values;

    public TelemetryValues(long[] values) {
        this.values = values;
    }

    public long[] getValues() {
        return values;
    }
}
