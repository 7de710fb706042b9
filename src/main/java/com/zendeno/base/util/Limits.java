package com.zendeno.base.util;

/**
 * Bounds of values the user can enter.
 */
public class Limits {

    /** The largest count the user can enter. */
    public static final Integer MAX_VALUE = Integer.valueOf(Integer.MAX_VALUE);
}
