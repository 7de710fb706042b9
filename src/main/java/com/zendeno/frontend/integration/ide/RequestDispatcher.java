/*
 * An instance wraps one request and its communicator. When run, it checks the request's type
 * against a fixed list and calls the matching handler on the communicator. A request matching none
 * of the types falls through every branch, and nothing happens.
 */
package com.zendeno.frontend.integration.ide;

import com.zendeno.integrations.protocol.AbstractRequest;
import com.zendeno.integrations.protocol.AttachProfilingRequest;
import com.zendeno.integrations.protocol.LoadSnapshotRequest;
import com.zendeno.integrations.protocol.ProfilingRequest;
import com.zendeno.integrations.protocol.RemoteProfilingRequest;
import com.zendeno.integrations.protocol.ShowErrorRequest;

/**
 * Hands one request from the IDE to its handler on the event thread; other requests are
 * ignored.
 */
class RequestDispatcher implements Runnable {
    final IdeCommunicator communicator;
    final AbstractRequest request;

    RequestDispatcher(IdeCommunicator communicator, AbstractRequest request) {
        this.communicator = communicator;
        this.request = request;
    }

    @Override
    public void run() {
        // The checks run in this order and the first match wins, so if one request class extended
        // another, the earlier branch would take it and the later handler would never see it.
        if (request instanceof ProfilingRequest) {
            communicator.handleProfilingRequest((ProfilingRequest)request);
        } else if (request instanceof RemoteProfilingRequest) {
            communicator.handleRemoteProfilingRequest((RemoteProfilingRequest)request);
        } else if (request instanceof AttachProfilingRequest) {
            communicator.handleAttachRequest((AttachProfilingRequest)request);
        } else if (request instanceof LoadSnapshotRequest) {
            communicator.handleLoadSnapshot((LoadSnapshotRequest)request);
        } else if (request instanceof ShowErrorRequest) {
            communicator.handleShowError((ShowErrorRequest)request);
        }
    }
}
