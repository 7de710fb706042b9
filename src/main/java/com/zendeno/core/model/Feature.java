package com.zendeno.core.model;

/**
 * Something the profiling agent of a session can record.
 */
public enum Feature {
    /**
     * As an enum, each feature is a single instance, compared by identity and usable in an EnumSet
     * or EnumMap.
     */
    CPU_RECORDING,
    ALLOCATION_RECORDING,
    MONITOR_RECORDING,
    PROBES,
    HEAP_DUMP
}
