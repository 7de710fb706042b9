package com.zendeno.core.session.event;

import com.zendeno.core.comm.request.AgentSettings;
import com.zendeno.core.session.response.LoadInfo;

/**
 * Asked by a live session when the profiling agent has sent its load info; answers the settings
 * to send back, or null to give up the connection.
 */
public interface ConnectionCallback {

    /**
     * Called on the connection thread, with the read timeout already off, so it may take its time.
     */
    public AgentSettings handleLoadInfo(LoadInfo info);
}
