/*
 * Sends an HPROF dump request carrying the target path and force flag. run registers no callback
 * and does not wait for a reply.
 */
package com.zendeno.frontend;

import com.zendeno.core.comm.RequestType;
import com.zendeno.core.comm.request.HprofDumpParameters;

class HeapDumpRequest implements Runnable {
    final String  path;
    final boolean  force;
    final SessionManager  frontend;

    HeapDumpRequest(SessionManager frontend, String path, boolean force) {
        this.frontend = frontend;
        this.path = path;
        this.force = force;

    }

    public void run() {
        frontend.coreSession.send(RequestType.HPROF_DUMP, new HprofDumpParameters(path, force));
    }
}
