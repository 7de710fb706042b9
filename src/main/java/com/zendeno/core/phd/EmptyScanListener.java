/*
 * Scan listener that ignores every record and every progress report; readDump adds it once the
 * synthetic roots are computed.
 */
package com.zendeno.core.phd;

import com.zendeno.core.analysis.scan.ScanListener;
import com.zendeno.core.analysis.scan.ScanRecord;

import java.io.IOException;

class EmptyScanListener extends ScanListener {

    final PhdSnapshot owner;

    EmptyScanListener (PhdSnapshot owner) {
        this.owner = owner;
    }

    public void onRecord (int index, ScanRecord record) throws IOException {
    }

    public void onProgress (int progress) {
    }

}
