/*
 * Field writer that adds the entry's own info to the target statistics in SET mode. Unlike
 * CountingFieldWriter, it keeps no seen set and does not substitute the expected index's value
 * context.
 */
package com.zendeno.core.traversal;

import com.zendeno.core.analysis.HeapAnalysisBase;
import com.zendeno.core.analysis.SnapshotInfo;
import com.zendeno.core.heap.AccumulationMode;
import com.zendeno.core.heap.Reference;
import com.zendeno.core.heap.ReferenceStatistics;
import com.zendeno.core.util.sets.storage.SelectionFactory;

import java.io.IOException;

class SetFieldWriter extends AbstractFieldWriter {

   public SetFieldWriter(HeapAnalysisBase heap, SelectionFactory context) {
      super(heap, context);
   }

   @Override()
   protected void write(Reference reference, ReferenceStatistics target, SnapshotInfo info) throws IOException {
      target.addObject(AccumulationMode.SET, info, heap, resolver);
   }
}
