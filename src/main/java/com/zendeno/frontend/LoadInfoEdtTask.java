/*
 * Event-thread step of LoadInfoHandler. It hides the progress dialog, applies and checks the load
 * info, and records failure on the handler. On failure with killOnFailure, it cancels the IDE
 * request, kills the session and stops session actions.
 */
package com.zendeno.frontend;

import com.zendeno.core.comm.RequestType;
import com.zendeno.core.session.response.LoadInfo;
import com.zendeno.frontend.integration.ide.IdeCommunicator;
import com.zendeno.integrations.protocol.AbstractProfilingRequest;

class LoadInfoEdtTask implements Runnable {
    final LoadInfo  info;
    final LoadInfoHandler  handler;

    LoadInfoEdtTask(LoadInfoHandler handler, LoadInfo info) {
        this.handler = handler;
        this.info = info;

    }

    public void run() {
        handler.frontend.progressDialog.setVisible(false);
        handler.frontend.frontend.applyLoadInfo(info);
        // failed comes from acceptLoadInfo after applyLoadInfo, so the info is applied even when
        // it is then rejected.
        handler.failed = !handler.frontend.frontend.acceptLoadInfo(info);

        if (handler.failed && handler.killOnFailure) {
            IdeCommunicator ideCommunicator = handler.frontend.frontend.getResponseHandler();
            AbstractProfilingRequest request = handler.frontend.frontend.getProfilingRequest();
            // The cancel and KILL are sent only when both an IDE communicator and a profiling
            // request exist; stopSessionActions runs either way.
            if (ideCommunicator != null && request != null) {
                ideCommunicator.sendCancelRequest(request);
                handler.frontend.coreSession.send(RequestType.KILL);
            }
            handler.frontend.stopSessionActions();
        }
    }
}
