package com.zendeno.config;

/**
 * Profiling features that can be switched on and off.
 */
public interface ProfilingSettings {

    /** The feature ID of request tracking. */
    int REQUEST_TRACKING = -9;

    /**
     * @param feature a feature ID such as {@link #REQUEST_TRACKING}
     */
    boolean isEnabled(int feature);
}
