/*
 * Connection callback for the first load info. It stores the info on the session manager, copies
 * its data into the session config and runs LoadInfoEdtTask on the event thread. It returns agent
 * settings, or null on failure.
 */
package com.zendeno.frontend;

import com.zendeno.config.SessionConfig;
import com.zendeno.core.session.event.ConnectionCallback;
import com.zendeno.core.session.response.LoadInfo;
import com.zendeno.core.comm.request.AgentSettings;

import java.awt.EventQueue;

class LoadInfoHandler implements ConnectionCallback {
    boolean  failed;
    boolean  killOnFailure;
    final SessionManager  frontend;

    public LoadInfoHandler(SessionManager frontend, boolean killOnFailure) {
        this.frontend = frontend;
        this.killOnFailure = killOnFailure;
    }

    public AgentSettings handleLoadInfo(LoadInfo info) {
        frontend.loadInfo = info;
        SessionConfig sessionConfig = frontend.frontend.getSession();
        // An empty load info leaves the existing config data untouched.
        if (!info.isEmpty()) {
            sessionConfig.setConfigData(info.getData());
        }
        try {
            // invokeAndWait blocks until the event-thread task has set failed, so the check below
            // sees its result; an exception here also counts as failure.
            EventQueue.invokeAndWait(new LoadInfoEdtTask(this, info));
        }
        catch (Exception e) {
            this.failed = true;
            e.printStackTrace();
        }
        if (failed) {
            return null;
        }
        // Only on success is the progress dialog, hidden by LoadInfoEdtTask, shown again later
        // from the event queue.
        EventQueue.invokeLater(new ShowWindowTask(this));

        return sessionConfig.createAgentSettings();
    }
}
