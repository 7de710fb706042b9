/*
 * Visitor for sumSizes. It adds each record's size to the shared one-element total and queues each
 * new non-weak reference for further reading.
 */
package com.zendeno.core.dump;

import com.zendeno.core.output.ValueVisitor;
import com.zendeno.core.output.VisitContext;
import com.zendeno.core.analysis.storage.collections.IntWorkList;
import com.zendeno.core.util.collection.set.IntSet;

import java.io.IOException;

class SizeSumVisitor extends ValueVisitor {
  final long[] size;
  final IntSet filter;
  final IntWorkList pending;
  final HeapAnalyzer owner;

  SizeSumVisitor(final HeapAnalyzer owner, final long[] size, final IntSet filter, final IntWorkList pending) {
    this.owner = owner;
    this.size = size;
    this.filter = filter;
    this.pending = pending;
  }

  @Override
  public boolean visitRecord(VisitContext visitedObject) throws IOException {
    this.size[0] += visitedObject.getSize();
    return true;
  }

  @Override
  public boolean visitReference(int index, int fieldRef, boolean forWeakRef) throws IOException {
    // filter.add both checks and marks an index, so each index is queued at most once, even when
    // many objects point to it.
    if (index != -1 && !forWeakRef && this.filter.add(index)) {
      this.pending.add(index);
    }

    return true;
  }
}
