/*
 * Implements IndexSink by forwarding every accepted index to the first collector of the supplied
 * array.
 */
package com.zendeno.core.traversal;

import com.zendeno.core.util.index.IndexCollector;

import java.io.IOException;

class ArraySink implements IndexSink {
   final IndexCollector[] sinks;
   final TraversalContext  outer;

   ArraySink(TraversalContext outer, IndexCollector[] sinks) {
      this.outer = outer;
      this.sinks = sinks;
   }

   @Override
   public void accept(int index) throws IOException {
      // The array must hold at least one element, or this throws ArrayIndexOutOfBoundsException.
      sinks[0].collect(index);
   }
}
