/*
 * Runs one heap inspection by picking an analyzer for its type and applying it to the object set
 * the inspection names. A new analyzer is made for each call, and the analysis is the only state
 * they share.
 */
package com.zendeno.core.analysis.path;

import com.zendeno.core.analysis.HeapAnalysisBase;
import com.zendeno.core.analysis.ObjectGroup;
import com.zendeno.core.analysis2.NullFieldAnalyzer;
import com.zendeno.core.analysis2.ReferenceAnalyzer;
import com.zendeno.core.analysis2.ReferrerAnalyzer;
import com.zendeno.core.heap.ReferenceKind;
import com.zendeno.core.model.inspection.heap.type.InspectionDescriptor;
import com.zendeno.core.model.result.AnalysisResult;

import java.io.IOException;

/**
 * Runs the heap inspections on an object set of the analysis.
 */
public class RootFinder {
	final HeapAnalysisBase analysis;

	// ---------------------------------------------------------------------------------------------------------------------------------

	public RootFinder(HeapAnalysisBase analysis) {
		this.analysis = analysis;
	}

	// ---------------------------------------------------------------------------------------------------------------------------------

	public AnalysisResult runInspection(InspectionDescriptor inspection) throws IOException {
		// The set is looked up before the type is checked, so this lookup also runs for types that
		// then fall to the default branch.
		ObjectGroup set = this.analysis.getSet(inspection.getSetId());
		switch (inspection.getType()) {
			case NULL_FIELDS:
				return new NullFieldAnalyzer(this.analysis).findNullFields(set);
			case MANY_INCOMING_REFERENCES:
				// These three types share the ReferenceAnalyzer class but call different methods
				// on it, each on a fresh instance.
				return new ReferenceAnalyzer(this.analysis).findHighlyReferenced(set);
			case RETAINED_BY_INNER_CLASS:
				return new ReferenceAnalyzer(this.analysis).findInnerClassRetention(set);
			case SELF_REFERENCING_OBJECTS:
				return new ReferenceAnalyzer(this.analysis).findSelfReferences(set);
			case WEAKLY_REFERENCED:
				// Only referrers of the weak kind are searched for here.
				return new ReferrerAnalyzer(this.analysis).findReferencedBy(set, ReferenceKind.WEAK);
			default:
				// Any type without a case here ends in this exception, with the type named in the
				// message.
				throw new UnsupportedOperationException("The inspection " + inspection.getType() + " is not available.");
		}
	}
}
