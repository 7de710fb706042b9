/*
 * First scan over the dump. It registers each object it is handed with the owner's block storage
 * and reports scanning progress in the lower half, 0 to 50, from the heap index position over
 * totalItems. Reference records only update progress, and progress callbacks are ignored.
 */
package com.zendeno.core.analysis;

import com.zendeno.core.heap.HeapObject;
import com.zendeno.core.comm.progress.ProgressPhase;

import java.io.IOException;

class FirstPassProgress extends DumpVisitor {
	final long totalItems;
	final HeapAnalysisBase owner;

	// ---------------------------------------------------------------------------------------------------------------------------------

	FirstPassProgress(HeapAnalysisBase analysis, long totalItems) {
		this.owner = analysis;
		this.totalItems = totalItems;
	}

	// ---------------------------------------------------------------------------------------------------------------------------------

	@Override

	public void onObject(HeapObject item) throws IOException {
		// Multiplying before dividing keeps integer precision: position 300 of 1000 items gives 50
		// * 300 / 1000 = 15.
		this.owner.reportProgress(ProgressPhase.SCANNING_HEAP_DUMP, 50 * this.owner.heapIndex.getPosition() / this.totalItems);

		// This registration is what lets SecondPassProgress later obtain each object's index
		// through nextIndex.
		this.owner.blockStorage.register(item);
	}

	// ---------------------------------------------------------------------------------------------------------------------------------

	@Override
	public void onReference(HeapRecord record) {
		this.owner.reportProgress(ProgressPhase.SCANNING_HEAP_DUMP, 50 * this.owner.heapIndex.getPosition() / this.totalItems);
	}

	// ---------------------------------------------------------------------------------------------------------------------------------

	@Override
	public void onProgress(long progress) throws IOException {
		// ignore
	}

	// ---------------------------------------------------------------------------------------------------------------------------------
}
