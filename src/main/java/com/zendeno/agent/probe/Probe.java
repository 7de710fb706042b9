package com.zendeno.agent.probe;

import java.util.List;

/**
 * A probe recorded in a snapshot, with the definitions of its telemetries (ProbeRecord).
 */
public class Probe {
    private final String name;
    private final List telemetries;

    public Probe(String name, List telemetries) {
        this.name = name;
        this.telemetries = telemetries;
    }

    public String getName() {
        return name;
    }

    public List getTelemetries() {
        // The list is returned as stored, not copied; its elements are ProbeRecord.
        return telemetries;
    }
}
