package com.zendeno.core.session.response;

import com.zendeno.core.comm.response.Response;
import com.zendeno.core.heap.LoadedRecord;
import com.zendeno.core.session.response.telemetry.TelemetrySeries;
import com.zendeno.core.util.data.series.Timeline;

import java.util.Map;

/**
 * Telemetry of a session: the timeline, the threads by thread id, the heap, thread, garbage
 * collector and class loading series, and the records that came with it. The values of a series
 * line are the samples at the times of the timeline.
 */
public class TelemetryData extends Response {
    /**
     * The sample times; every line of each series holds one value per time here.
     */
    private final Timeline timeline;
    /**
     * Live threads only. A thread that has ended drops out here but stays in threadGroups.
     */
    private final Map threadNames;
    private final Map threadGroups;
    private final TelemetrySeries gcSeries;
    private final TelemetrySeries classSeries;
    private final TelemetrySeries heapSeries;
    private final TelemetrySeries threadSeries;
    /**
     * Held and returned as the same array, so changes through either side are seen by both.
     */
    private final LoadedRecord[] records;

    /**
     * @param threadNames  the live threads (ThreadInfo) by thread id
     * @param threadGroups all threads (ThreadInfo, with the name of its group) seen so far by
     *                     thread id, also those that have ended
     */
    public TelemetryData(Timeline timeline, Map threadNames, Map threadGroups, TelemetrySeries gcSeries, TelemetrySeries classSeries, TelemetrySeries heapSeries, TelemetrySeries threadSeries, LoadedRecord[] records) {
        // Only the references are stored; the maps, series and array stay shared with the caller.
        this.timeline = timeline;
        this.threadNames = threadNames;
        this.threadGroups = threadGroups;
        this.gcSeries = gcSeries;
        this.classSeries = classSeries;
        this.heapSeries = heapSeries;
        this.threadSeries = threadSeries;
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

    /**
     * The used, committed and maximum heap in bytes, in this order.
     */
    public TelemetrySeries getHeapSeries() {
        return heapSeries;
    }

    /**
     * The number of threads by state.
     */
    public TelemetrySeries getThreadSeries() {
        return threadSeries;
    }

    public LoadedRecord[] getRecords() {
        return records;
    }
}
