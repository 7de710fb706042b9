/*
 * Names the phases of opening and analysing a heap snapshot. Each constant carries its display
 * text, and getName hands that text to whoever reports the phase's progress.
 */
package com.zendeno.core.comm.progress;

/**
 * Phases of opening and analysing a heap snapshot, reported with their progress to the session.
 */
public enum ProgressPhase {
    DECOMPRESSING_SNAPSHOT("Decompressing snapshot"),
    SCANNING_HEAP_DUMP("Scanning heap dump"),
    INITIALIZING_HEAP_DUMP("Initializing heap dump"),
    CALCULATING_SYNTHETIC_ROOTS("Calculating synthetic GC roots"),
    REMOVING_UNREFERENCED("Removing unreferenced objects"),
    COLLECTING_DATA("Collecting data"),
    CREATING_DATA_SET("Creating data set"),
    CALCULATING_RETAINED_SIZE("Calculating retained sizes"),
    CALCULATING_DEEP_SIZE("Calculating deep size"),
    SEARCHING_FIRST_TO_SECOND("Searching path from first to second object"),
    SEARCHING_SECOND_TO_FIRST("Searching path from second to first object"),
    SEARCHING_UNDIRECTED("Searching undirected path"),
    STORING_ANALYSIS("Storing analysis");

    private final String name;

    ProgressPhase(String name) {
        this.name = name;
    }

    /**
     * This returns the display text, not the constant name: STORING_ANALYSIS gives "Storing
     * analysis", while name() would give "STORING_ANALYSIS".
     */
    public String getName() {
        return name;
    }
}
