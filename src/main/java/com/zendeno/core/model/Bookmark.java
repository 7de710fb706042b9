package com.zendeno.core.model;

import com.zendeno.core.heap.RecordingOptions;

/**
 * A mark on the telemetry time axis, set when something happened in the session.
 */
public class Bookmark {
    private final RecordingOptions kind;
    private final long time;
    private final String description;

    public Bookmark(RecordingOptions kind, long time) {
        // The description is null here, and getDescription then returns null.
        this(kind, time, null);
    }

    public Bookmark(RecordingOptions kind, long time, String description) {
        this.kind = kind;
        this.time = time;
        this.description = description;
    }

    public RecordingOptions getKind() {
        return kind;
    }

    public long getTime() {
        // The time is on the telemetry time axis of the session.
        return time;
    }

    /**
     * The description of a bookmark added through the agent's MBean (jpcontroller), or null.
     */
    public String getDescription() {
        return description;
    }
}
