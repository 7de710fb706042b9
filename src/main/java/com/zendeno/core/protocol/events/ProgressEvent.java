package com.zendeno.core.protocol.events;

import com.zendeno.core.comm.progress.ProgressPhase;
import com.zendeno.core.session.event.ProgressInfo;

import java.util.EventObject;

/**
 * Progress of loading or analysing a snapshot, or of a request. A percent of -1 means that the
 * current step has no measurable progress.
 */
public class ProgressEvent extends EventObject {
    /**
     * May be null, and getStep then returns null.
     */
    private final ProgressInfo info;
    private final int percent;
    private final String detail;

    public ProgressEvent(Object source, int requestId, ProgressInfo info, int percent, String detail) {
        super(source);
        this.info = info;
        this.percent = percent;
        this.detail = detail;
    }

    /**
     * Null when the event was built without a ProgressInfo.
     */
    public ProgressPhase getStep() {
        return info == null ? null : info.getStep();
    }

    /**
     * The message that accompanies the step, for example a warning of the analysis.
     */
    public String getTitle() {
        return detail;
    }

    public int getPercent() {
        return percent;
    }
}
