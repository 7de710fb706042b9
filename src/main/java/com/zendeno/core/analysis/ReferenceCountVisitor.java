/*
 * Works in step with the owner's objectsBuilder: each object must already have been visited there,
 * and its index is taken from it. For each object it reports progress, stores the encoded size for
 * the retained-size calculation, accounts the item and may add it to sink, then notifies the
 * owner. Root records are resolved to indexes, queued as pending results and linked once each from
 * index -2. Progress positions are passed on as the address for the next object write.
 */
package com.zendeno.core.analysis;

import com.zendeno.core.analysis.memory.IntEncoder;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.core.comm.progress.ProgressPhase;
import com.zendeno.core.util.collection.set.IntSet;

import java.io.IOException;

class ReferenceCountVisitor extends DumpVisitor {
	final boolean retainAll;
	final boolean strict;
	final ObjectGroup sink;
	final IntSet filter;
	final HeapAnalysisBase owner;

	/**
	 * Objects handled so far; this is the numerator of progress.
	 */
	long processed = 0;
	int total;

	// ---------------------------------------------------------------------------------------------------------------------------------

	ReferenceCountVisitor(HeapAnalysisBase analysis, boolean retainAll, boolean strict, ObjectGroup sink, IntSet filter) {
		this.owner = analysis;
		this.retainAll = retainAll;
		this.strict = strict;
		this.sink = sink;
		this.filter = filter;

		// Total is taken once from block storage at construction.
		this.total = this.owner.blockStorage.getTotal();
	}

	// ---------------------------------------------------------------------------------------------------------------------------------

	@Override
	public void onObject(HeapObject item) throws IOException {
		// The object must be the one last passed to objectsBuilder.visitObject; otherwise the
		// passes are out of step, and the pass fails with the current address.
		if (this.owner.objectsBuilder.currentObject != item) {
			throw new RuntimeException("reference count not set for " + item + ", " + this.owner.objectsBuilder.address);
		}

		++this.processed;

		// With 1000 objects in total, the 250th reports 250 * 100 / 1000 = 25.
		this.owner.reportProgress(ProgressPhase.INITIALIZING_HEAP_DUMP, this.processed * 100 / this.total);

		// takeIndex also finishes the writer and resets the index, so a second call for the same
		// object returns -1.
		int pos = this.owner.objectsBuilder.takeIndex();

		if (pos == -1) {
			throw new RuntimeException("spv was not called for " + item.getSource() + ", " + item.getType());
		}

		if (this.owner.retainedCalc != null) {
			// The size is stored in encoded form using the block size shift, and only when
			// retained sizes are being calculated.
			this.owner.retainedCalc.set(pos, IntEncoder.encode(item.getSize(), HeapAnalysisBase.blockSizeShift));
		}

		// accountItem runs for every object; with strict false every object reaches sink, and with
		// strict true only the objects it accepts.
		if (this.owner.accountItem(item, pos, true, this.retainAll) || !this.strict) {
			this.sink.addRecord(item, pos);
		}

		// The last argument is true when the owner does not support deep size.
		this.owner.notifyItem(item, pos, !this.owner.supportsDeepSize());
	}

	// ---------------------------------------------------------------------------------------------------------------------------------

	@Override
	public void onReference(HeapRecord record) throws IOException {
		// Root records name an address; records whose address is unknown, giving -1, are dropped.
		int pos = this.owner.addressTable.lookup(record.getAddress());

		if (pos != -1) {
			// The record's address is overwritten with the index, so pending results hold indexes
			// from here on.
			record.setAddress(pos);

			this.owner.pendingResults.add(record);

			if (this.filter.add(pos)) {
				// Each root object gets one reference from the root index -2, however many root
				// records name it.
				this.owner.outgoingReferences.addReference(-2, pos, false);
			}
		}
	}

	// ---------------------------------------------------------------------------------------------------------------------------------

	@Override
	public void onProgress(long progress) throws IOException {
		// Stored as the address that objectsBuilder writes with the next object.
		this.owner.objectsBuilder.address = progress;
	}

	// ---------------------------------------------------------------------------------------------------------------------------------
}
