package com.zendeno.core.util.collection;

/**
 * Thrown when an element is added to a full BoundedList.
 */
public class LimitExceededException extends RuntimeException {
    /**
     * Unchecked, so callers of add need not declare it.
     */
    public LimitExceededException(String message) {
        super(message);
    }
}
