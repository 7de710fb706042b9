/*
 * Appends the service JVMs from AttachServiceHelper to the list it was given, which is the result
 * list of scanJvms. It returns null, and any exception propagates out of call.
 */
package com.zendeno.frontend.startcenter;

import com.zendeno.frontend.attach.AttachServiceHelper;

import java.util.List;
import java.util.concurrent.Callable;

class ServiceScanCallable implements Callable {
    final List results;
    final JvmTableModel model;

    ServiceScanCallable(JvmTableModel aModel, List aResults) {
        this.model = aModel;
        this.results = aResults;
    }

    @Override
    public Object call()
            throws Exception
    {
        this.results.addAll(AttachServiceHelper.getServiceJvms());
        return null;
    }
}
