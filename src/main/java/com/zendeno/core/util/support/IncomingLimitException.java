package com.zendeno.core.util.support;

/**
 * Thrown when an IncomingRefCollector is full and more incoming references exist.
 */
public class IncomingLimitException extends RuntimeException {
}
