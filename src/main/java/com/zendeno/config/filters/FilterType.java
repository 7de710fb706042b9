package com.zendeno.config.filters;

/**
 * Whether a class filter includes or excludes the classes it matches from profiling.
 */
public enum FilterType {
    INCLUSIVE,
    /**
     * EXCLUSIVE is the type a new ClassFilter starts with.
     */
    EXCLUSIVE
}
