/*
 * Writes each object and its references into the owner's block storage and records resolved edges
 * in the outgoing reference table. visitObject takes the object's next index and the DumpWriter of
 * the block file for that index. Each visitReference then resolves an address to an index and
 * writes it through that writer. takeIndex finishes the writer and hands the index back. For each
 * object, the calls must come in that order.
 */
package com.zendeno.core.analysis;

import com.zendeno.core.output.DumpWriter;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.core.heap.RecordType;

import java.io.IOException;

public class ReferenceCollector extends ObjectHandler {
	/**
	 * Holds -1 between objects; takeIndex sets it back, and ReferenceCountVisitor treats a -1
	 * result there as an error.
	 */
	private int currentIndex = -1;
	private DumpWriter collector;
	/**
	 * Last object passed to visitObject; ReferenceCountVisitor checks it against the object it
	 * receives.
	 */
	public HeapObject currentObject;

	/**
	 * Set from outside by ReferenceCountVisitor.onProgress and written with the next object.
	 */
	public long address;
	final HeapAnalysisBase owner;

	// ---------------------------------------------------------------------------------------------------------------------------------

	protected ReferenceCollector(HeapAnalysisBase owner) {
		this.owner = owner;
	}

	// ---------------------------------------------------------------------------------------------------------------------------------

	@Override

	public void visitReference(HeapObject item, long adress, boolean weak, int index) throws IOException {
		// Yields -1 when the address has no entry in the table.
		int pos = this.owner.addressTable.lookup(adress);

		// The reference is written even when unresolved; only the outgoing table skips -1 targets.
		this.collector.writeReference(pos, index, weak);

		if (pos != -1) {
			// The edge runs from the object set by the last visitObject.
			this.owner.outgoingReferences.addReference(this.currentIndex, pos, weak);
		}
	}

	// ---------------------------------------------------------------------------------------------------------------------------------

	@Override
	public boolean accepts(RecordType e) {
		// Every record type is accepted.
		return true;
	}

	// ---------------------------------------------------------------------------------------------------------------------------------

	@Override
	public void visitObject(HeapObject item, int pos) throws IOException {
		this.currentObject = item;
		this.currentIndex = this.owner.blockStorage.nextIndex(item);
		// The writer is chosen after the index, because the block file holding that index receives
		// the object.
		this.collector = this.owner.blockStorage.getItemFile(this.currentIndex).getStore();

		this.collector.writeObject(this.currentIndex, this.currentObject, pos, this.address);
	}

	// ---------------------------------------------------------------------------------------------------------------------------------

	public int takeIndex() throws IOException {
		// Needs a prior visitObject, since collector is null until then; this finishes the current
		// object's writer.
		this.collector.finish();
		
		int index = this.currentIndex;
		this.currentIndex = -1;
		return index;
	}

	// ---------------------------------------------------------------------------------------------------------------------------------
}
