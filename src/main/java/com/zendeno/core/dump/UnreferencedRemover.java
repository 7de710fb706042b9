/*
 * Visitor for the walk in removeUnreachable. For each visited record it queues the class object of
 * the record's class once, reports progress, adds the record to the result group when the heap's
 * accountItem returns true, and then notifies the heap of the item. References are marked in the
 * shared BitSet and queued unless they are negative, already marked, or weak while the
 * weak-reference property is off.
 */
package com.zendeno.core.dump;

import com.zendeno.core.analysis.ObjectGroup;
import com.zendeno.core.output.ValueVisitor;
import com.zendeno.core.output.VisitContext;
import com.zendeno.core.analysis.storage.collections.IntWorkList;
import com.zendeno.core.comm.progress.ProgressPhase;
import com.zendeno.core.heap.ClassBase;
import com.zendeno.core.util.collection.set.IntHashSet;

import java.io.IOException;
import java.util.BitSet;

class UnreferencedRemover extends ValueVisitor {
  long processedCount = 0L;
  final IntHashSet treeBuilder;
  final BitSet marked;
  final IntWorkList pending;
  final int total;
  final ObjectGroup tree;
  final HeapAnalyzer owner;

  UnreferencedRemover(final HeapAnalyzer owner, final IntHashSet treeBuilder, final BitSet marked, final IntWorkList pending, final int total, final ObjectGroup tree) {
    this.owner = owner;
    this.treeBuilder = treeBuilder;
    this.marked = marked;
    this.pending = pending;
    this.total = total;
    this.tree = tree;
  }

  @Override
  public boolean visitRecord(VisitContext visitedObject) throws IOException {
    // treeBuilder is keyed by class id, so each class's object is checked and queued at most once.
    if (visitedObject.getSource() != null && this.treeBuilder.add((int) visitedObject.getSource().getId())) {
      ClassBase cb = (ClassBase) this.owner.heap.getClassObjects().get(visitedObject.getSource());
      if (cb != null) {
        int cbi = (int) cb.getObjectId();
        if (!this.marked.get(cbi)) {
          this.marked.set(cbi);
          this.pending.add(cbi);
        }
      }
    }

    // Example: the 250th record out of a total of 1000 reports 250*100/1000 = 25 percent.
    this.owner.heap.reportProgress(ProgressPhase.REMOVING_UNREFERENCED, ++this.processedCount * 100L / this.total);
    if (this.owner.heap.accountItem(visitedObject, visitedObject.getIndex(), true, true)) {
      this.tree.addRecord(visitedObject, visitedObject.getIndex());
    }

    this.owner.heap.notifyItem(visitedObject, visitedObject.getIndex(), false);
    return true;
  }

  @Override
  public boolean visitReference(int index, int fieldRef, boolean forWeakRef) throws IOException {
    // Negative indexes are not objects and are skipped.
    if (index < 0) {
      return true;
    } else {
      // Weak references are followed only when zendeno.keepWeaklyReferenced is set.
      if (HeapAnalyzer.keepWeaklyReferenced || !forWeakRef) {
        if (!this.marked.get(index)) {
          try {
            this.marked.set(index);
          } catch (OutOfMemoryError error) {
            error.printStackTrace();
          }

          this.pending.add(index);
        }
      }

      return true;
    }
  }
}
