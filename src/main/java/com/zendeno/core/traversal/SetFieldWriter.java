package com.zendeno.core.traversal;

import com.zendeno.core.analysis.HeapAnalysisBase;
import com.zendeno.core.analysis.SnapshotInfo;
import com.zendeno.core.heap.AccumulationMode;
import com.zendeno.core.heap.Reference;
import com.zendeno.core.heap.ReferenceStatistics;
import com.zendeno.core.util.index.kind.ReferenceKind;

import java.io.IOException;

/**
 * Records the visited entry's own info with SET mode.
 */
class SetFieldWriter extends AbstractFieldWriter {

   public SetFieldWriter(HeapAnalysisBase heap, ReferenceKind context) {
      super(heap, context);
   }

   @Override()
   protected void write(Reference reference, ReferenceStatistics target, SnapshotInfo info) throws IOException {
      target.record(AccumulationMode.SET, info, heap, resolver);
   }
}
