/*
 * Adds to the filter group every index held under a target reference. An indexed target entry adds
 * its own index. An unindexed target entry reads the values at its info offset and adds each one
 * through TracerCallback. A non-target indexed entry is searched through its children with
 * TracerFilter, and only when matchesAny is set.
 */
package com.zendeno.core.traversal;

import com.zendeno.core.analysis.HeapAnalysisBase;
import com.zendeno.core.analysis.ObjectGroup;
import com.zendeno.core.heap.ReferenceEntry;

import java.io.IOException;
import java.util.Set;

class ReferenceTracer extends FilteredTraversal {
   private TracerFilter filter2;

   public ReferenceTracer(HeapAnalysisBase heap, ObjectGroup filter, Set targets) {
      super(heap, filter, targets);
      filter2 = new TracerFilter(this);
   }

   @Override
   public void visit(ReferenceEntry entry, Long index) throws IOException {
      if (targets.contains(entry.getReference())) {
         if (index != null) {
            filter.addRecord(heap.getValueContext(index.intValue()), index.intValue());
         } else {
            heap.readValues((int)entry.getInfo().getOffset(), new TracerCallback(this));
         }
      } else if (matchesAny && index != null) {
         getEngine().visitEntryChildren(entry, filter2, true);
      }
   }
}
