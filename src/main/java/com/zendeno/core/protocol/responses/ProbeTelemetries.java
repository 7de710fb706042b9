package com.zendeno.core.protocol.responses;

import com.zendeno.core.comm.response.Response;
import com.zendeno.core.util.data.series.Timeline;

import java.util.List;

/**
 * The telemetries of all probes of a snapshot (ProbeTelemetry), sampled at common times.
 */
public class ProbeTelemetries extends Response {
    private final Timeline times;
    /**
     * One ProbeTelemetry per probe; all share the sample times held in times.
     */
    private final List blocks;

    public ProbeTelemetries(Timeline times, List blocks) {
        this.times = times;
        this.blocks = blocks;
    }

    public Timeline getTimes() {
        return times;
    }

    public List getBlocks() {
        return blocks;
    }
}
