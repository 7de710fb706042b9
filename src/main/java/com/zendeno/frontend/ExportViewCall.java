package com.zendeno.frontend;

import java.util.concurrent.Callable;

/**
 * Selects the view of an export target on the event thread. An unknown view name ends the
 * process.
 */
class ExportViewCall implements Callable {
    final FrontendExportApplication application;
    final ExportTarget target;

    ExportViewCall(FrontendExportApplication application, ExportTarget target) {
        this.application = application;
        this.target = target;
    }

    public Object call() {
        // The second call passes true, while the data calls pass false.
        FrontendExportApplication.access$400(application, target);
        FrontendExportApplication.access$500(application, target, true);
        // Always TRUE; the result only signals that the work on the event thread has finished.
        return Boolean.TRUE;
    }
}
