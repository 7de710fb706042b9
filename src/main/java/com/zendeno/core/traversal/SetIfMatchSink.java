/*
 * IndexSink that adds an accepted index to one ReferenceStatistics in SET mode, but only when the
 * filter group contains it. For example, if the group holds indexes 3 and 7, then accepting 5 does
 * nothing and accepting 7 adds it.
 */
package com.zendeno.core.traversal;

import com.zendeno.core.analysis.ObjectGroup;
import com.zendeno.core.heap.AccumulationMode;
import com.zendeno.core.heap.ReferenceStatistics;
import com.zendeno.core.util.sets.storage.SelectionFactory;

import java.io.IOException;

class SetIfMatchSink implements IndexSink {
   final ObjectGroup           filter;
   final ReferenceStatistics   sink;
   final SelectionFactory         context;
   final TraversalContext      outer;

   SetIfMatchSink(TraversalContext outer, ObjectGroup filter, ReferenceStatistics sink, SelectionFactory context) {
      this.outer = outer;
      this.filter = filter;
      this.sink = sink;
      this.context = context;
   }

   @Override
   public void accept(int index) throws IOException {
      // Membership is checked before any statistics are touched.
      if (filter.containsIndex(index)) {
         sink.addObject(AccumulationMode.SET, index, outer.records, context);
      }
   }
}
