package com.zendeno.core.model;

import com.zendeno.core.heap.RecordingOptions;

/**
 * A mark on the telemetry time axis, set when something happened in the session.
 */
public class Bookmark {
    private final RecordingOptions kind;
    private final long time;

    public Bookmark(RecordingOptions kind, long time) {
        this.kind = kind;
        this.time = time;
    }

    public RecordingOptions getKind() {
        return kind;
    }

    public long getTime() {
        return time;
    }
}
