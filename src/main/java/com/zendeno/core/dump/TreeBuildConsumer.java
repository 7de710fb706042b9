/*
 * Adds each record it receives to the given ObjectGroup under the record's own index;
 * buildDominatorTree collects its walk's result this way.
 */
package com.zendeno.core.dump;

import com.zendeno.core.analysis.ObjectGroup;
import com.zendeno.core.output.VisitContext;

class TreeBuildConsumer implements EntryConsumer {
  final ObjectGroup tree;
  final HeapAnalyzer owner;

  TreeBuildConsumer(final HeapAnalyzer owner, final ObjectGroup tree) {
    this.owner = owner;
    this.tree = tree;
  }

  @Override
  public void accept(VisitContext entry) {
    this.tree.addRecord(entry, entry.getIndex());
  }
}
