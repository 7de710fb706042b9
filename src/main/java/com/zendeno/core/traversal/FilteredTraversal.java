/*
 * Base for traversals that fill an object group from a set of target references. It also holds a
 * flag computed once from the engine's hasStrongRef over those targets.
 */
package com.zendeno.core.traversal;

import com.zendeno.core.analysis.HeapAnalysisBase;
import com.zendeno.core.analysis.ObjectGroup;

import java.util.Set;

abstract class FilteredTraversal extends TraversalBase {

   protected ObjectGroup   filter;
   protected Set           targets;
   protected boolean       matchesAny;

   protected FilteredTraversal(HeapAnalysisBase ref, ObjectGroup filter, Set targets) {
      super(ref);
      this.filter = filter;
      this.targets = targets;
      // Computed only at construction, so later changes to the targets set do not update it.
      this.matchesAny = getEngine().hasStrongRef(targets);
   }
}
