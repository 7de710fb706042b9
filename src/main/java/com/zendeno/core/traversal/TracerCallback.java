/*
 * Value visitor that adds every referenced index, with its value context, to the tracer's filter
 * group and always continues the walk.
 */
package com.zendeno.core.traversal;

import com.zendeno.core.output.ValueVisitor;

import java.io.IOException;

class TracerCallback extends ValueVisitor {
   final ReferenceTracer tracer;

   TracerCallback(ReferenceTracer tracer) {
      this.tracer = tracer;
   }

   @Override
   public boolean visitReference(int index, int offset, boolean raw) throws IOException {
      tracer.filter.addRecord(tracer.heap.getValueContext(index), index);
      return true;
   }
}
