package com.zendeno.core.heap;

/**
 * Things that happen during a session and are marked with a bookmark or announced to the views.
 */
public enum RecordingOptions {
    /**
     * Each constant serves as the kind of a Bookmark.
     */
    SNAPSHOT_SAVED,
    PROFILING_SETTINGS_UPDATED,
    THREAD_DUMP,
    BOOKMARK
}
