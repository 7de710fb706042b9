package com.zendeno.integrations.protocol;

/**
 * Tells the IDE plugin that a request has been given up.
 */
public class CancelRequest extends AbstractRequest {

    private static final long serialVersionUID = 1L;

    /**
     * @param id the ID of the request given up
     */
    public CancelRequest(int id) {
        // Carries the given-up request's ID rather than an ID of its own.
        super(id);
    }
}
