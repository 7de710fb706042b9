package com.zendeno.integrations.protocol;

/**
 * Asks to attach to a JVM on this machine that the user picks.
 */
public class AttachProfilingRequest extends AbstractProfilingRequest {

    private static final long serialVersionUID = 1L;

    /**
     * Carries no target JVM; the user picks it.
     */
    public AttachProfilingRequest(int id, String externalKey, boolean newWindow) {
        super(id, externalKey, newWindow);
    }
}
