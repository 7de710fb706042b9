package com.zendeno.core.session.response.telemetry;

import java.util.ArrayList;
import java.util.List;

/**
 * Named lines of telemetry values, sampled at the times of the session's timeline.
 */
public class TelemetrySeries {
    /**
     * Parallel lists: line i has the name at i and the samples at i in values.
     */
    private final List names = new ArrayList();
    private final List values = new ArrayList();

    /**
     * Adds a line; values holds one sample per time of the timeline.
     */
    public void addLine(String name, long[] lineValues) {
        names.add(name);
        // The array is stored, not copied.
        values.add(lineValues);
    }

    public int getLineCount() {
        return names.size();
    }

    public String getName(int line) {
        return (String)names.get(line);
    }

    public long[] getValues(int line) {
        return (long[])values.get(line);
    }
}
