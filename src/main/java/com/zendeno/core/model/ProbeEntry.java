package com.zendeno.core.model;

import com.zendeno.agent.probe.Probe;

import java.util.ArrayList;
import java.util.List;

/**
 * The telemetry of one probe, as segments (ProbeSegment) of columns.
 */
public class ProbeEntry {
    /**
     * Returned as is, so changes made through getSegments change this entry.
     */
    private final List segments = new ArrayList();

    public ProbeEntry(Probe probe) {
    }

    public List getSegments() {
        return segments;
    }
}
