/*
 * Walks records and their references, collecting into results the references whose target passes
 * the owner's collectability check against filter. A class record is handed whole to the owner's
 * collectFields for that class. Any other record becomes the current holder through createItem,
 * and each later reference becomes a HeapReference from that holder to the referenced object.
 * visitReference relies on visitRecord having set the holder first.
 */
package com.zendeno.core.analysis;

import com.zendeno.core.output.ValueVisitor;
import com.zendeno.core.output.VisitContext;
import com.zendeno.core.heap.ClassBase;
import com.zendeno.core.heap.RecordType;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.core.heap.HeapReference;
import com.zendeno.core.util.collection.set.IntSet;

import java.io.IOException;
import java.util.Collection;

class ConcreteClassCollector extends ValueVisitor {
	final Collection results;
	final IntSet filter;
	final HeapAnalysisBase owner;

	/**
	 * Holder from the most recent non-class record; null until one is seen.
	 */
	private HeapObject current;

	// ---------------------------------------------------------------------------------------------------------------------------------

	ConcreteClassCollector(HeapAnalysisBase analysis, Collection results, IntSet filter) {
		this.owner = analysis;
		this.results = results;
		this.filter = filter;
	}

	// ---------------------------------------------------------------------------------------------------------------------------------

	@Override

	public boolean visitRecord(VisitContext ctx) throws IOException {
		// A class record is resolved through the owner's class object table by its source and
		// collected in one call, returning false; other records return true.
		if (ctx.getType() == RecordType.CONCRETE_CLASS) {
			ClassBase cls = (ClassBase) this.owner.getClassObjects().get(ctx.getSource());

			this.owner.collectFields(this.results, cls, this.filter);

			return false;
		} else {
			this.current = this.owner.createItem(ctx, false);

			return true;
		}
	}

	// ---------------------------------------------------------------------------------------------------------------------------------

	@Override

	public boolean visitReference(int id, int index, boolean weak) throws IOException {
		// References that fail the owner's isCollectable check are dropped, and true is returned
		// either way.
		if (this.owner.isCollectable(id, this.filter)) {
			HeapReference item = new HeapReference(this.current, this.owner.referenceTypeOf(this.current), index);

			item.setTarget(this.owner.getObjectItem(id, false));

			this.results.add(item);
		}

		return true;
	}

	// ---------------------------------------------------------------------------------------------------------------------------------
}
