/*
 * Lists the thread hand-overs that request tracking can follow, each with the text shown for it.
 */
package com.zendeno.core.config.tracking;

import java.util.Collection;
import java.util.EnumSet;

/**
 * Kinds of hand-overs between threads that request tracking follows in call trees.
 */
public enum RequestTrackingMode {
    THREAD_START("Thread start"),
    EXECUTOR("Executors"),
    AWT_EVENT("AWT event queue");

    private final String description;

    RequestTrackingMode(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    /**
     * String conversion yields the description, e.g. EXECUTOR prints as "Executors".
     */
    public String toString() {
        return description;
    }

    /**
     * Copies the modes into an EnumSet, where duplicates collapse; an empty collection gives an
     * empty set.
     */
    public static EnumSet toEnumSet(Collection modes) {
        EnumSet result = EnumSet.noneOf(RequestTrackingMode.class);
        result.addAll(modes);
        return result;
    }
}
