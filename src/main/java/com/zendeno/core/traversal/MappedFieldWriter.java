package com.zendeno.core.traversal;

import com.zendeno.core.analysis.HeapAnalysisBase;
import com.zendeno.core.analysis.SnapshotInfo;
import com.zendeno.core.heap.AccumulationMode;
import com.zendeno.core.heap.Reference;
import com.zendeno.core.heap.ReferenceEntry;
import com.zendeno.core.util.index.kind.ReferenceKind;

import java.io.IOException;
import java.util.Map;

/**
 * Writes SET statistics keyed by each reference's class fields, optionally recursing through the
 * engine's pair walk.
 */
class MappedFieldWriter extends TraversalBase {

  private Map classFields;
  private boolean recurse;
  private final MappedFieldFilter filter;
  final ReferenceKind  context;

  public MappedFieldWriter(HeapAnalysisBase heap, Map classFields, boolean recurse, ReferenceKind context) {
    super(heap);
    this.classFields = classFields;
    this.recurse = recurse;
    this.filter = new MappedFieldFilter(this, context);
    this.context = context;
  }

  @Override
  public void visit(ReferenceEntry entry, Long index) throws IOException {
    if (index != null) {
      writeField(entry.getReference(), heap.getRecord(index.intValue()), context);
      if (recurse) {
        getEngine().walk(entry, filter, true);
      }
    } else {
      // With no traversal index, every reference slot of the item is written against this entry's
      // reference.
      heap.getItem((int)entry.getInfo().getOffset(), new MappedFieldCallback(this, entry));
    }
  }

  final void writeField(Reference exit, SnapshotInfo info, ReferenceKind ctx) throws IOException {
    // Null infos are skipped, so nothing is recorded for them.
    if (info != null) {
      TraversalContext.statisticsFor(exit, classFields).record(AccumulationMode.SET, info, heap, ctx);
    }
  }
}
