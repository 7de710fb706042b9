/*
 * Pair matcher for ReferenceTracer. comparePair records which of the pair's two references is a
 * target, and accepts the pair if either is. onIndex then adds a true-flagged index when the first
 * was a target, and a false-flagged index when the second was. For example, with only the exit a
 * target, only true-flagged indexes are added.
 */
package com.zendeno.core.traversal;

import com.zendeno.core.dump.PairMatcher;
import com.zendeno.core.heap.Reference;

import java.io.IOException;

public class TracerFilter implements PairMatcher {
   boolean firstMatched;
   boolean secondMatched;
   final ReferenceTracer tracer;

   public TracerFilter(ReferenceTracer tracer) {
      this.tracer = tracer;
   }

   @Override
   public void onIndex(int index, boolean truth) throws IOException {
      if (truth && firstMatched || !truth && secondMatched) {
         tracer.filter.addRecord(tracer.heap.getValueContext(index), index);
      }
   }

   @Override
   public boolean comparePair(Reference exit, Reference entry) {
      firstMatched = tracer.targets.contains(exit);
      secondMatched = tracer.targets.contains(entry);
      // Pairs with no target on either side are rejected, so their indexes are never visited.
      return firstMatched || secondMatched;
   }
}
