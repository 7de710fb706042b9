/*
 * Pairs the progress phase of an event with how its step may be skipped; getText takes the name of
 * the phase, so the phase must not be null.
 */
package com.zendeno.core.session.event;

import com.zendeno.core.comm.progress.ProgressPhase;

/**
 * The step a progress event belongs to.
 */
public class ProgressInfo {
    private final ProgressPhase step;
    private final SkipMode skipMode;

    public ProgressInfo(ProgressPhase step, SkipMode skipMode) {
        this.step = step;
        this.skipMode = skipMode;
    }

    public ProgressPhase getStep() {
        return step;
    }

    public String getText() {
        return step.getName();
    }

    public SkipMode getSkipMode() {
        return skipMode;
    }
}
