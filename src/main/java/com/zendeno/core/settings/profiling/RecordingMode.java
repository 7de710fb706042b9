package com.zendeno.core.settings.profiling;

/**
 * How CPU data is recorded: by sampling stacks or by instrumenting methods.
 */
public enum RecordingMode {
    SAMPLING,
    DYNAMIC_INSTRUMENTATION
}
