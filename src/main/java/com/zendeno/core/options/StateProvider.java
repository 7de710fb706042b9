package com.zendeno.core.options;

import com.zendeno.core.session.ProfilingInterface;

/**
 * Tells which profiling interface the current session works with.
 */
public interface StateProvider {

    /**
     * Answers for the session that is current at the time of the call.
     */
    public ProfilingInterface getState();
}
