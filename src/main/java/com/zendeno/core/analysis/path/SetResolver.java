/*
 * Builds a new set from set 0 of the analysis, keeping the records whose class was loaded by one
 * of the given loaders. It first turns the loader list into Long keys. Then it collects the
 * classes whose loader id is among them. Finally it walks set 0 and adds each record whose class
 * is one of those classes.
 */
package com.zendeno.core.analysis.path;

import com.zendeno.core.analysis.HeapAnalysisBase;
import com.zendeno.core.analysis.ObjectGroup;
import com.zendeno.core.heap.ClassBase;
import com.zendeno.core.output.VisitContext;
import com.zendeno.core.util.collection.IntIterator;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builds the set of the objects whose classes were loaded by given class loaders: the class
 * objects of those classes and their instances and arrays.
 */
public class SetResolver {
	final HeapAnalysisBase analysis;

	// ---------------------------------------------------------------------------------------------------------------------------------

	public SetResolver(HeapAnalysisBase analysis) {
		this.analysis = analysis;
	}

	// ---------------------------------------------------------------------------------------------------------------------------------

	/**
	 * @param classLoaders the object indexes of the class loaders, as Long
	 */
	public ObjectGroup createSet(List classLoaders) throws IOException {
		Set loaders = new HashSet();
		for (Iterator i = classLoaders.iterator(); i.hasNext();) {
			// Converting to Long lets contains match however the numbers were passed. Example: an
			// Integer 42 becomes Long 42, since Integer 42 never equals Long 42.
			loaders.add(Long.valueOf(((Number) i.next()).longValue()));
		}
		Set classes = new HashSet();
		for (Iterator i = this.analysis.getClassObjects().entrySet().iterator(); i.hasNext();) {
			Map.Entry entry = (Map.Entry) i.next();
			Long loader = ((ClassBase) entry.getValue()).getClassLoader().getObjectId();
			// Classes with no loader id are never selected.
			if (loader != null && loaders.contains(loader)) {
				// The map key is kept, so it must equal what getSource returns for that class's
				// records.
				classes.add(entry.getKey());
			}
		}
		ObjectGroup set = this.analysis.createSet(false);
		IntIterator ids = this.analysis.getSet(0).getIterator();
		while (ids.hasNext()) {
			int id = ids.next();
			VisitContext record = this.analysis.getValueContext(id);
			// Ids that have no record, or whose record has no class, are skipped rather than
			// failing.
			if (record != null && record.getSource() != null && classes.contains(record.getSource())) {
				set.addRecord(record, id);
			}
		}
		return set;
	}
}
