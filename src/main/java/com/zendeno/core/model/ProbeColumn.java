package com.zendeno.core.model;

import com.zendeno.agent.probe.structures.ProbeRecord;

/**
 * One telemetry line of a probe: values over time, appended as they are loaded.
 */
public class ProbeColumn {
    private long[] times = new long[0];
    private long[] values = new long[0];

    public ProbeColumn(ProbeRecord record) {
    }

    /**
     * Appends values sampled at the given times, which are offsets from timeBase. Only as many
     * values as there are times are taken.
     */
    public void addValues(long[] newValues, int[] offsets, long timeBase) {
        // Values or offsets beyond the shorter array are dropped.
        int count = Math.min(newValues.length, offsets.length);
        long[] allTimes = new long[times.length + count];
        long[] allValues = new long[values.length + count];
        System.arraycopy(times, 0, allTimes, 0, times.length);
        System.arraycopy(values, 0, allValues, 0, values.length);
        // Times become absolute: timeBase 1000 with offsets {0, 5} gives times 1000 and 1005. Both
        // arrays are reallocated on every call.
        for (int i = 0; i < count; i++) {
            allTimes[times.length + i] = timeBase + offsets[i];
            allValues[values.length + i] = newValues[i];
        }
        times = allTimes;
        values = allValues;
    }
}
