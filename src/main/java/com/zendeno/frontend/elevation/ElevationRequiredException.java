package com.zendeno.frontend.elevation;

/**
 * The user refused to give administrator rights to an action that needs them.
 */
public class ElevationRequiredException extends Exception {
    /**
     * Carries only a message and no cause.
     */
    public ElevationRequiredException(String message) {
        super(message);
    }
}
