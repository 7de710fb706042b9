/*
 * Runnable that readies a session and then connects its core session. In snapshot mode an invalid
 * snapshot is reported through CorruptedSnapshotTask. For a local attach the native agent is
 * loaded first when needed, and a load failure is reported through AttachFailureTask. Both error
 * tasks are posted to the event thread, and the method returns without connecting.
 */
package com.zendeno.frontend;

import com.welneria.framework.gui.SwingHelper;
import com.zendeno.config.session.SessionType;
import com.zendeno.core.session.snapshot.SnapshotSession;
import com.zendeno.frontend.attach.AttachedJvm;

class AttachTask implements Runnable {
	final SessionType sessionType;
	final SessionManager manager;

	AttachTask(final SessionManager manager, final SessionType sessionType) {
    	this.manager = manager;
    	this.sessionType = sessionType;
    }

    @Override
    public void run() {
        if (manager.snapshotMode) {
            SnapshotSession session = (SnapshotSession)manager.coreSession;
            if (!session.isValid()) {
                SwingHelper.runOnEventThread(new CorruptedSnapshotTask(this, session));
                return;
            }
        } else if (sessionType == SessionType.LOCAL_ATTACH) {
            AttachedJvm info = manager.getAttachInfo();
            if (!info.isLoaded())
                try {
                    // Agent options come from the frontend session and are trimmed. This load runs
                    // only when the attached JVM reports it is not loaded yet, so a repeated run
                    // skips it.
                    info.loadNativeAgentWithOptions(manager.coreSession.getAttachTarget(), manager.frontend.getSession().getAgentOptions().trim());
                } catch (Exception e) {
                    e.printStackTrace();
                    SwingHelper.runOnEventThread(new AttachFailureTask(this, e));
                    return;
                }
        }

        // Reached for valid snapshots, for local attaches whose agent is loaded, and for any other
        // session type with no further checks.
        manager.coreSession.connect();
    }
}
