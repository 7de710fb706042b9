package com.zendeno.core.protocol.events;

import com.zendeno.core.comm.response.Response;

import java.util.EventObject;

/**
 * Hands a response of the session to a view.
 */
public class ViewEvent extends EventObject {
    private final Response response;

    public ViewEvent(Object source, Response response) {
        super(source);
        this.response = response;
    }

    public Response getResponse() {
        return response;
    }

    /**
     * The id of the request the response answers.
     */
    public int getRequestId() {
        // Reads the id from the response, so an event built with a null response throws
        // NullPointerException here.
        return response.getRequestId();
    }
}
