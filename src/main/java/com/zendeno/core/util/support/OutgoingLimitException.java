package com.zendeno.core.util.support;

/**
 * Thrown when an OutgoingRefCollector is full and more outgoing references exist.
 */
public class OutgoingLimitException extends RuntimeException {
}
