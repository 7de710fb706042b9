package com.zendeno.core.heap;

/**
 * Role of a class: an ordinary class, or one marked as a payload or a cumulation class.
 */
public enum ClassKind {
    /**
     * The default kind of every CodeLocation, and the only one that keeps an original name.
     */
    NONE,
    PAYLOAD_CLASS,
    CUMULATION_CLASS;

    /**
     * Only ordinary classes can be shown under another name than their original one; payload and
     * cumulation classes are made up by the profiler.
     */
    public boolean hasOriginalName() {
        return this == NONE;
    }
}
