package com.zendeno.frontend;

import com.zendeno.frontend.export.ExportResult;
import com.zendeno.frontend.export.ExportView;

import java.util.concurrent.Callable;

/**
 * Lets the view of an export target read its options for the chosen format and prepare its data,
 * on the event thread. False when the view rejects the options.
 */
class ExportViewWithDataCall implements Callable {
    final FrontendExportApplication application;
    final ExportTarget target;
    final ExportResult result;

    ExportViewWithDataCall(FrontendExportApplication application, ExportTarget target, ExportResult result) {
        this.application = application;
        this.target = target;
        this.result = result;
    }

    public Object call() {
        ExportView view = FrontendExportApplication.access$500(application, target, false);
        // The options are checked against the chosen format. If they are rejected, FALSE is
        // returned and prepareForExport is not called.
        if (!view.checkOptions(target.getOptions(), result.getFormat()))
            return Boolean.FALSE;
        // Preparation runs only after the options for this format have been accepted.
        view.prepareForExport();
        return Boolean.TRUE;
    }
}
