package com.zendeno.core.heap;

/**
 * Role of a class: an ordinary class, or one marked as a payload or a cumulation class.
 */
public enum ClassKind {
    NONE,
    PAYLOAD_CLASS,
    CUMULATION_CLASS
}
