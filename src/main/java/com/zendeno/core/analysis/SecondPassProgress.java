/*
 * Second scan over the dump. It maps each object's address to its index in the owner's address
 * table and reports scanning progress in the upper half, 50 to 100. Reference records only update
 * progress, and progress callbacks are ignored.
 */
package com.zendeno.core.analysis;

import com.zendeno.core.heap.HeapObject;
import com.zendeno.core.comm.progress.ProgressPhase;

import java.io.IOException;

class SecondPassProgress extends DumpVisitor {
	final long totalItems;
	final HeapAnalysisBase owner;

	// ---------------------------------------------------------------------------------------------------------------------------------

	SecondPassProgress(HeapAnalysisBase analysis, long totalItems) {
		this.owner = analysis;
		this.totalItems = totalItems;
	}

	// ---------------------------------------------------------------------------------------------------------------------------------

	@Override

	public void onObject(HeapObject item) throws IOException {
		// Position 500 of 1000 items gives 50 + 50 * 500 / 1000 = 75.
		this.owner.reportProgress(ProgressPhase.SCANNING_HEAP_DUMP, 50 + 50 * this.owner.heapIndex.getPosition() / this.totalItems);

		// Relies on the item having been registered in the first pass, so nextIndex gives it the
		// index that the reference pass gives it after computeOffsets.
		this.owner.addressTable.put(item.getAddress(), this.owner.blockStorage.nextIndex(item));
	}

	// ---------------------------------------------------------------------------------------------------------------------------------

	@Override
	public void onReference(HeapRecord record) {
		this.owner.reportProgress(ProgressPhase.SCANNING_HEAP_DUMP, 50 + 50 * this.owner.heapIndex.getPosition() / this.totalItems);
	}

	// ---------------------------------------------------------------------------------------------------------------------------------

	@Override
	public void onProgress(long progress) throws IOException {
		// ignore
	}

	// ---------------------------------------------------------------------------------------------------------------------------------
}
