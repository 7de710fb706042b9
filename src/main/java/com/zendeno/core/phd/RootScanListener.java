/*
 * Scan listener for readDump's first root pass: each record that the outgoing references do not
 * report as referenced becomes an UNKNOWN root.
 */
package com.zendeno.core.phd;

import com.zendeno.core.analysis.phd.records.ReferenceRecord;
import com.zendeno.core.analysis.scan.ScanListener;
import com.zendeno.core.analysis.scan.ScanRecord;
import com.zendeno.core.heap.ReferenceType;
import com.zendeno.core.comm.progress.ProgressPhase;

import java.io.IOException;

class RootScanListener extends ScanListener {

    final PhdSnapshot owner;

    RootScanListener (PhdSnapshot owner) {
        this.owner = owner;
    }

    public void onRecord (int index, ScanRecord record) throws IOException {
        if (!owner.outgoingReferences.isReferenced(index, record)) {
            owner.addResult(new ReferenceRecord(ReferenceType.UNKNOWN, index));
        }
    }

    public void onProgress (int progress) {
        // Scan progress is scaled into 0 to 30 percent of the phase, so 50 reports 15; multiplying
        // by 30 before dividing keeps the integer result exact.
        owner.reportProgressInt(ProgressPhase.CALCULATING_SYNTHETIC_ROOTS, 30 * progress / 100);
    }

}
