/*
 * Base for the traversals: holds the heap analysis and exposes its data store as the walking
 * engine. Each subclass implements visit to handle one reference entry and its optional index.
 */
package com.zendeno.core.traversal;

import com.zendeno.core.analysis.HeapAnalysisBase;
import com.zendeno.core.dump.CollectionWalker;
import com.zendeno.core.heap.ReferenceEntry;

import java.io.IOException;

abstract class TraversalBase {

   protected HeapAnalysisBase heap;

   public TraversalBase(HeapAnalysisBase ref) {
      heap = ref;
   }

   public CollectionWalker getEngine() {
      return heap.getDataStore();
   }

   /**
    * The index may be null; subclasses then fall back to the entry's info.
    */
   public abstract void visit(ReferenceEntry entry, Long index) throws IOException;
}
