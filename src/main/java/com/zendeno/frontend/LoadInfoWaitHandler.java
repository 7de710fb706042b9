/*
 * Callback used when the connection resumes after a settings change. It applies the load info on
 * the event thread, waits for that to finish and returns agent settings built from the session
 * config.
 */
package com.zendeno.frontend;

import com.zendeno.core.session.event.ConnectionCallback;
import com.zendeno.core.session.response.LoadInfo;
import com.zendeno.core.comm.request.AgentSettings;

import java.awt.EventQueue;

class LoadInfoWaitHandler implements ConnectionCallback {
    final SessionManager  frontend;

    LoadInfoWaitHandler(SessionManager frontend) {
        this.frontend = frontend;

    }

    public AgentSettings handleLoadInfo(LoadInfo info) {
        try {
            EventQueue.invokeAndWait(new LoadInfoSetTask(this, info));
        }
        catch (Exception e) {
            // A failure of the event-thread step is only printed; settings are still built and
            // returned.
            e.printStackTrace();
        }
        return frontend.frontend.getSession().createAgentSettings();
    }
}
