package com.zendeno.frontend.elevation;

/**
 * The helper that lists the JVMs running as services could not be started.
 */
public class ServiceHelperException extends Exception {
    /**
     * Carries only a message and no cause.
     */
    public ServiceHelperException(String message) {
        super(message);
    }
}
