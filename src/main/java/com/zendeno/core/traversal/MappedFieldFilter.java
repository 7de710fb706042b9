/*
 * Pair matcher used by MappedFieldWriter. comparePair stores the two references of the current
 * pair and accepts every pair. onIndex then writes the index's value context under the first
 * reference when the flag is true and under the second when it is false. comparePair must run
 * before onIndex for the keys to be set.
 */
package com.zendeno.core.traversal;

import com.zendeno.core.dump.PairMatcher;
import com.zendeno.core.heap.Reference;
import com.zendeno.core.util.sets.storage.SelectionFactory;

import java.io.IOException;

public class MappedFieldFilter implements PairMatcher {
  private Reference truthKey;
  private Reference falseKey;
  private final SelectionFactory context;
  final MappedFieldWriter outer;

  public MappedFieldFilter(MappedFieldWriter outer, SelectionFactory context) {
    this.outer = outer;
    this.context = context;
  }

  @Override
  public void onIndex(int index, boolean truth) throws IOException {
    outer.writeField(truth? truthKey: falseKey, outer.heap.getValueContext(index), context);
  }

  @Override
  public boolean comparePair(Reference exit, Reference entry) {
    this.truthKey = exit;
    this.falseKey = entry;
    // Every pair is accepted, so all of its indexes reach onIndex.
    return true;
  }
}
