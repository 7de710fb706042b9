/*
 * IndexSink that adds every accepted index to a single ReferenceStatistics in SET mode, resolving
 * it against the outer records and the selection factory. Unlike SetIfMatchSink, it applies no
 * group filter.
 */
package com.zendeno.core.traversal;

import com.zendeno.core.heap.AccumulationMode;
import com.zendeno.core.heap.ReferenceStatistics;
import com.zendeno.core.util.sets.storage.SelectionFactory;

import java.io.IOException;

class SetAllSink implements IndexSink {
   final ReferenceStatistics   sink;
   final SelectionFactory         context;
   final TraversalContext      outer;

   SetAllSink(TraversalContext outer, ReferenceStatistics sink, SelectionFactory context) {
      this.outer = outer;
      this.sink = sink;
      this.context = context;
   }

   @Override
   public void accept(int index) throws IOException {
      sink.addObject(AccumulationMode.SET, index, outer.records, context);
   }
}
