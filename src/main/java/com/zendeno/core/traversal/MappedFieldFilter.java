package com.zendeno.core.traversal;

import com.zendeno.core.analysis.dump.PairVisitor;
import com.zendeno.core.heap.Reference;
import com.zendeno.core.util.index.kind.ReferenceKind;

import java.io.IOException;

/**
 * Remembers the last accepted pair; true-side indexes are written under the exit and false-side
 * indexes under the entry.
 */
public class MappedFieldFilter implements PairVisitor {
  private Reference truthKey;
  private Reference falseKey;
  private final ReferenceKind context;
  final MappedFieldWriter outer;

  public MappedFieldFilter(MappedFieldWriter outer, ReferenceKind context) {
    this.outer = outer;
    this.context = context;
  }

  @Override
  public void visit(int index, boolean truth) throws IOException {
    outer.writeField(truth? truthKey: falseKey, outer.heap.getRecord(index), context);
  }

  @Override
  public boolean accept(Reference exit, Reference entry) {
    this.truthKey = exit;
    this.falseKey = entry;
    // Accepts every pair; filtering happens only in the statistics lookup.
    return true;
  }
}
