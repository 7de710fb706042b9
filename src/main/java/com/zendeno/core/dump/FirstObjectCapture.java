/*
 * Visitor for HeapAnalyzer's reachability walk. It stores each visited record in a one-element
 * array, so the caller can read the record after readValues returns. Each reference it accepts is
 * marked in the shared BitSet and queued on the shared work list, which drives the next steps of
 * the walk.
 */
package com.zendeno.core.dump;

import com.zendeno.core.analysis.SnapshotInfo;
import com.zendeno.core.output.ValueVisitor;
import com.zendeno.core.output.VisitContext;
import com.zendeno.core.analysis.storage.collections.IntWorkList;
import com.zendeno.core.util.collection.set.IntSet;

import java.io.IOException;
import java.util.BitSet;

class FirstObjectCapture extends ValueVisitor {
  final SnapshotInfo[] holder;
  final IntSet filter;
  final BitSet marked;
  final IntWorkList pending;
  final HeapAnalyzer owner;

  FirstObjectCapture(final HeapAnalyzer owner, final SnapshotInfo[] holder, final IntSet filter, final BitSet marked, final IntWorkList pending) {
    this.owner = owner;
    this.holder = holder;
    this.filter = filter;
    this.marked = marked;
    this.pending = pending;
  }

  @Override
  public boolean visitRecord(VisitContext visitedObject) throws IOException {
    this.holder[0] = visitedObject;
    return true;
  }

  @Override
  public boolean visitReference(int index, int fieldRef, boolean forWeakRef) throws IOException {
    // An index of -1 is not an object, so it is neither marked nor queued.
    if (index == -1) {
      return true;
    } else {
      // Weak references count only with zendeno.keepWeaklyReferenced; indexes in filter are
      // never entered.
      if ((HeapAnalyzer.keepWeaklyReferenced || !forWeakRef) && (this.filter == null || !this.filter.contains(index)) && !this.marked.get(index)) {
        // Setting the bit before queuing means an index reached from several places is queued only
        // once.
        this.marked.set(index);
        this.pending.add(index);
      }

      return true;
    }
  }
}
