package com.zendeno.frontend;

import com.zendeno.frontend.export.ExportResult;
import com.zendeno.frontend.export.ExportView;

import java.util.concurrent.Callable;

/**
 * Writes the file of an export target from its view on the event thread. False when nothing was
 * written.
 */
class ExportViewDataCall implements Callable {
    final FrontendExportApplication application;
    final ExportTarget target;
    final ExportResult result;

    ExportViewDataCall(FrontendExportApplication application, ExportTarget target, ExportResult result) {
        this.application = application;
        this.target = target;
        this.result = result;
    }

    public Object call() {
        // Passes false like ExportViewWithDataCall, so it works on the same view the earlier steps
        // selected and prepared.
        ExportView view = FrontendExportApplication.access$500(application, target, false);
        // TRUE only when writeExport returns non-null. A null result is reported as nothing
        // written.
        return Boolean.valueOf(view.writeExport(result) != null);
    }
}
