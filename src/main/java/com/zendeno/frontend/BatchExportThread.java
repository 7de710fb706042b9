package com.zendeno.frontend;

/**
 * Exports the views of the command line export once the snapshot has been loaded.
 */
class BatchExportThread extends Thread {
    BatchExportThread() {
        // The name shows in thread dumps and stack traces.
        super("batch export");
    }

    @Override
    public void run() {
        FrontendExportApplication.exportViewsCommand();
    }
}
