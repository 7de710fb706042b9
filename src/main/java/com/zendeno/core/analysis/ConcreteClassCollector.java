package com.zendeno.core.analysis;

import com.zendeno.core.output.ValueVisitor;
import com.zendeno.core.output.VisitContext;
import com.zendeno.core.heap.ClassBase;
import com.zendeno.core.heap.HeapItem;
import com.zendeno.core.heap.RecordType;
import com.zendeno.core.heap.ReferenceItem;
import com.zendeno.core.util.collections.ints.IntSet;

import java.io.IOException;
import java.util.Collection;

/**
 * Collects references that point into the filter set, and expands concrete class records through
 * collectConcrete.
 */
class ConcreteClassCollector extends ValueVisitor {
	final Collection results;
	final IntSet filter;
	final HeapAnalysisBase owner;

	private HeapItem current;

	// ---------------------------------------------------------------------------------------------------------------------------------

	ConcreteClassCollector(HeapAnalysisBase analysis, Collection results, IntSet filter) {
		this.owner = analysis;
		this.results = results;
		this.filter = filter;
	}

	// ---------------------------------------------------------------------------------------------------------------------------------

	@Override

	public boolean visitRecord(VisitContext ctx) throws IOException {
		// Concrete class records are handled in a single call, and returning false skips visiting
		// their references.
		if (ctx.getType() == RecordType.CONCRETE_CLASS) {
			ClassBase cls = (ClassBase) this.owner.getClassObjects().get(ctx.getClassIndex());

			HeapAnalysisBase.collectConcrete(this.owner, this.results, cls, this.filter);

			return false;
		} else {
			// Becomes the referrer for the visitReference calls that follow for this record.
			this.current = this.owner.createItem(ctx, false);

			return true;
		}
	}

	// ---------------------------------------------------------------------------------------------------------------------------------

	@Override

	public boolean visitReference(int id, int index, boolean weak) throws IOException {
		// Only references whose target matches the filter produce a result item.
		if (HeapAnalysisBase.matchesFilter(this.owner, id, this.filter)) {
			ReferenceItem item = new ReferenceItem(this.current, HeapAnalysisBase.lookupClass(this.owner, this.current), index);

			item.setTarget(this.owner.getObjectItem(id, false));

			this.results.add(item);
		}

		// Always returns true, so every reference of the record is visited.
		return true;
	}

	// ---------------------------------------------------------------------------------------------------------------------------------
}
