/*
 * Runnable for the scan executor that stores the result of scanJvms in the model's scanned field
 * for refresh to read.
 */
package com.zendeno.frontend.startcenter;

class ProcessScanTask implements Runnable {
    final JvmTableModel model;

    ProcessScanTask(JvmTableModel aModel) {
        this.model = aModel;
    }

    @Override
    public void run() {
        this.model.scanned = this.model.scanJvms();
    }
}
