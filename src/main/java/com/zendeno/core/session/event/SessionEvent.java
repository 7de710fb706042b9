/*
 * Carries one session event whose kind comes from SessionEventType. The first two constructors
 * build state change or response events and take the request id from the response; the third
 * builds only PROGRESS_INFO events, with an explicit request id, phase, percent and detail text.
 */
package com.zendeno.core.session.event;

import com.zendeno.core.comm.response.Response;

import java.util.EventObject;

/**
 * An event of a session: a state change, a response or progress of the current request.
 */
public class SessionEvent extends EventObject {
    private final SessionEventType type;
    private final Response response;
    private final int requestId;
    private final ProgressInfo progressInfo;
    private final int percent;
    private final String detail;

    public SessionEvent(Object source, SessionEventType type) {
        this(source, type, null);
    }

    public SessionEvent(Object source, SessionEventType type, Response response) {
        super(source);
        this.type = type;
        this.response = response;
        // Without a response the event belongs to no request, so its id is -1; a progress event
        // keeps whatever id it is given, including 0.
        this.requestId = response == null ? -1 : response.getRequestId();
        this.progressInfo = null;
        // -1 marks that no percentage applies to events other than progress.
        this.percent = -1;
        this.detail = null;
    }

    /**
     * A PROGRESS_INFO event.
     */
    public SessionEvent(Object source, int requestId, ProgressInfo progressInfo, int percent, String detail) {
        super(source);
        this.type = SessionEventType.PROGRESS_INFO;
        this.response = null;
        this.requestId = requestId;
        this.progressInfo = progressInfo;
        this.percent = percent;
        this.detail = detail;
    }

    public SessionEventType getType() {
        return type;
    }

    public Response getResponse() {
        return response;
    }

    public int getRequestId() {
        return requestId;
    }

    public ProgressInfo getProgressInfo() {
        return progressInfo;
    }

    public int getPercent() {
        return percent;
    }

    public String getDetail() {
        return detail;
    }
}
