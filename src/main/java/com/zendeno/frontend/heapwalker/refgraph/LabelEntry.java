/*
 * Pairs an edge's drawn label with the heap reference that produced the edge.
 */
package com.zendeno.frontend.heapwalker.refgraph;

import com.zendeno.core.heap.HeapReference;

class LabelEntry {
   String label;
   HeapReference reference;

   LabelEntry(String label, HeapReference reference) {
      this.label = label;
      this.reference = reference;
   }
}
