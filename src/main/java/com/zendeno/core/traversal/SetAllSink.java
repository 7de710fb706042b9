package com.zendeno.core.traversal;

import com.zendeno.core.heap.AccumulationMode;
import com.zendeno.core.heap.ReferenceStatistics;
import com.zendeno.core.util.index.kind.ReferenceKind;

import java.io.IOException;

/**
 * Records every index it receives in the statistics with SET mode, applying no filter.
 */
class SetAllSink implements IndexSink {
   final ReferenceStatistics   sink;
   final ReferenceKind         context;
   final TraversalContext      outer;

   SetAllSink(TraversalContext outer, ReferenceStatistics sink, ReferenceKind context) {
      this.outer = outer;
      this.sink = sink;
      this.context = context;
   }

   @Override
   public void accept(int index) throws IOException {
      sink.record(AccumulationMode.SET, index, outer.records, context);
   }
}
