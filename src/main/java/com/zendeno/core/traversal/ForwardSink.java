/*
 * Adds an accepted index to the target group, with its value context taken from the outer records,
 * but only if the filter group already contains that index.
 */
package com.zendeno.core.traversal;

import com.zendeno.core.analysis.ObjectGroup;

import java.io.IOException;

class ForwardSink implements IndexSink {
   final ObjectGroup     filter;
   final ObjectGroup     target;
   final TraversalContext outer;

   ForwardSink(TraversalContext outer, ObjectGroup filter, ObjectGroup target) {
      this.outer = outer;
      this.filter = filter;
      this.target = target;
   }

   @Override
   public void accept(int index) throws IOException {
      if (filter.containsIndex(index)) {
         target.addRecord(outer.records.getValueContext(index), index);
      }
   }
}
