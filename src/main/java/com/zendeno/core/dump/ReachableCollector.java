/*
 * Visitor for visitReachable. It gives each visited record to the consumer and queues each
 * unmarked non-weak reference on the shared work list. Unlike FirstObjectCapture it takes no
 * filter and ignores the weak-reference property, so it leaves out only what is already set in the
 * shared BitSet.
 */
package com.zendeno.core.dump;

import com.zendeno.core.output.ValueVisitor;
import com.zendeno.core.output.VisitContext;
import com.zendeno.core.analysis.storage.collections.IntWorkList;

import java.io.IOException;
import java.util.BitSet;

class ReachableCollector extends ValueVisitor {
  final EntryConsumer consumer;
  final BitSet marked;
  final IntWorkList pending;
  final HeapAnalyzer owner;

  ReachableCollector(final HeapAnalyzer owner, final EntryConsumer consumer, final BitSet marked, final IntWorkList pending) {
    this.owner = owner;
    this.consumer = consumer;
    this.marked = marked;
    this.pending = pending;
  }

  @Override
  public boolean visitRecord(VisitContext visitedObject) throws IOException {
    this.consumer.accept(visitedObject);
    return true;
  }

  @Override
  public boolean visitReference(int index, int fieldRef, boolean forWeakRef) throws IOException {
    // Weak references are never followed here, and the -1 index is skipped.
    if (index != -1 && !forWeakRef && !this.marked.get(index)) {
      this.marked.set(index);
      this.pending.add(index);
    }

    return true;
  }
}
