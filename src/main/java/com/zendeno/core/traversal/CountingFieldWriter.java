/*
 * A field writer that adds the expected index's value context to the target statistics at most
 * once per distinct reference. The seen set is cleared whenever a new expected index is set, so
 * duplicates are suppressed only within one expected index.
 */
package com.zendeno.core.traversal;

import com.zendeno.core.analysis.HeapAnalysisBase;
import com.zendeno.core.analysis.SnapshotInfo;
import com.zendeno.core.heap.AccumulationMode;
import com.zendeno.core.heap.Reference;
import com.zendeno.core.heap.ReferenceStatistics;
import com.zendeno.core.util.sets.storage.SelectionFactory;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

class CountingFieldWriter extends AbstractFieldWriter {

   private AccumulationMode  mode;
   private Set               seen = new HashSet();

   public CountingFieldWriter(HeapAnalysisBase heap, SelectionFactory context, boolean list) {
      super(heap, context);
      // A true list flag selects LIST accumulation and false selects COUNT.
      mode = list? AccumulationMode.LIST: AccumulationMode.COUNT;
   }

   @Override()
   protected void write(Reference reference, ReferenceStatistics target, SnapshotInfo info) throws IOException {
      // Set.add returns false for a reference already present, by equals and hashCode, so repeat
      // visits are skipped.
      if (seen.add(reference)) {
         // Records the context of expectedIndex, not the info passed in.
         target.addObject(mode, heap.getValueContext(expectedIndex), heap, resolver);
      }
   }

   @Override
   public void setExpectedIndex(int index) {
      super.setExpectedIndex(index);
      seen.clear();
   }
}
