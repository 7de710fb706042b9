package com.zendeno.agent.probe.structures;

/**
 * Definition of one probe telemetry. Kind 0 starts a new segment; its flag marks the segment as
 * a continuation of the previous one.
 */
public class ProbeRecord {
    private final int kind;
    private final boolean flagged;

    public ProbeRecord(int kind, boolean flagged) {
        this.kind = kind;
        // The flag has a meaning only for kind 0.
        this.flagged = flagged;
    }

    public int getKind() {
        return kind;
    }

    public boolean isFlagged() {
        return flagged;
    }
}
