package com.zendeno.core.session.response;

import com.zendeno.core.comm.response.Response;
import com.zendeno.core.heap.LoadedRecord;
import com.zendeno.core.session.response.telemetry.TelemetrySeries;
import com.zendeno.core.util.data.series.Timeline;

import java.util.Map;

/**
 * Telemetry of a session: the timeline, the thread names and groups by thread id, the garbage
 * collector and class loading series, and the records that came with it.
 */
public class TelemetryData extends Response {
    private final Timeline timeline;
    private final Map threadNames;
    private final Map threadGroups;
    private final TelemetrySeries gcSeries;
    private final TelemetrySeries classSeries;
    private final LoadedRecord[] records;

    public TelemetryData(Timeline timeline, Map threadNames, Map threadGroups, TelemetrySeries gcSeries, TelemetrySeries classSeries, LoadedRecord[] records) {
        this.timeline = timeline;
        this.threadNames = threadNames;
        this.threadGroups = threadGroups;
        this.gcSeries = gcSeries;
        this.classSeries = classSeries;
        this.records = records;
    }

    public Timeline getTimeline() {
        return timeline;
    }

    public Map getThreadNames() {
        return threadNames;
    }

    public Map getThreadGroups() {
        return threadGroups;
    }

    public TelemetrySeries getGcSeries() {
        return gcSeries;
    }

    public TelemetrySeries getClassSeries() {
        return classSeries;
    }

    public LoadedRecord[] getRecords() {
        return records;
    }
}
