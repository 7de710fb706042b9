/*
 * Collects into results every holder that references one target id, given as targetTag. A class
 * record is handled by the class itself through collectReferrers. Any other record becomes the
 * current holder, and each reference whose id equals the target adds a ReferenceEntry built from
 * that holder, its class id and the field index. Non-class records must come before their
 * references so that current is set.
 */
package com.zendeno.core.analysis;

import com.zendeno.core.output.ValueVisitor;
import com.zendeno.core.output.VisitContext;
import com.zendeno.core.heap.ClassBase;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.core.heap.RecordType;
import com.zendeno.core.heap.ReferenceEntry;

import java.io.IOException;
import java.util.Collection;

class ObjectListCollector extends ValueVisitor {
	/**
	 * Id of the object whose referrers are gathered; it is compared directly with each reference
	 * id.
	 */
	final int targetTag;
	final Collection results;
	final HeapAnalysisBase owner;

	private HeapObject current;

	// ---------------------------------------------------------------------------------------------------------------------------------

	ObjectListCollector(HeapAnalysisBase analysis, int expected, Collection results) {
		this.owner = analysis;
		this.targetTag = expected;
		this.results = results;
	}

	// ---------------------------------------------------------------------------------------------------------------------------------

	@Override

	public boolean visitRecord(VisitContext ctx) throws IOException {
		// Class records are resolved through the owner's class object table by source and return
		// false; other records return true.
		if (ctx.getType() == RecordType.CONCRETE_CLASS) {
			ClassBase clazz = (ClassBase) this.owner.getClassObjects().get(ctx.getSource());

			clazz.collectReferrers(this.targetTag, this.results);

			return false;
		} else {
			this.current = this.owner.createItem(ctx, false);

			return true;
		}
	}

	// ---------------------------------------------------------------------------------------------------------------------------------

	@Override

	public boolean visitReference(int id, int fieldIndex, boolean isStatic) throws IOException {
		if (id == this.targetTag) {
			// The holder's class id is boxed into the entry, and the third value is always 0.
			ReferenceEntry item = new ReferenceEntry(this.owner.referenceTypeOf(this.current), Long.valueOf(this.current.getClassId()), 0L,
					fieldIndex, this.current);

			this.results.add(item);
		}

		return true;
	}

	// ---------------------------------------------------------------------------------------------------------------------------------
}
