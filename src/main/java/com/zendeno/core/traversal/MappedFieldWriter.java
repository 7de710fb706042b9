/*
 * Collects value contexts into SET statistics looked up by reference through the class-field map.
 * An indexed entry writes its own index's context and, if recursing, walks its children with
 * MappedFieldFilter, which writes each pair's indexes. An entry without an index reads the values
 * at its info offset and writes each referenced index through MappedFieldCallback.
 */
package com.zendeno.core.traversal;

import com.zendeno.core.analysis.HeapAnalysisBase;
import com.zendeno.core.analysis.SnapshotInfo;
import com.zendeno.core.heap.AccumulationMode;
import com.zendeno.core.heap.Reference;
import com.zendeno.core.heap.ReferenceEntry;
import com.zendeno.core.util.sets.storage.SelectionFactory;

import java.io.IOException;
import java.util.Map;

class MappedFieldWriter extends TraversalBase {

  private Map classFields;
  private boolean recurse;
  private final MappedFieldFilter filter;
  final SelectionFactory  context;

  public MappedFieldWriter(HeapAnalysisBase heap, Map classFields, boolean recurse, SelectionFactory context) {
    super(heap);
    this.classFields = classFields;
    this.recurse = recurse;
    this.filter = new MappedFieldFilter(this, context);
    this.context = context;
  }

  @Override
  public void visit(ReferenceEntry entry, Long index) throws IOException {
    if (index != null) {
      writeField(entry.getReference(), heap.getValueContext(index.intValue()), context);
      if (recurse) {
        getEngine().visitEntryChildren(entry, filter, true);
      }
    } else {
      // An unindexed entry must carry info, since its offset says where to read the values.
      heap.readValues((int)entry.getInfo().getOffset(), new MappedFieldCallback(this, entry));
    }
  }

  /**
   * Shared by both callbacks and visit; a null info is skipped without creating statistics.
   */
  final void writeField(Reference exit, SnapshotInfo info, SelectionFactory ctx) throws IOException {
    if (info != null) {
      TraversalContext.statisticsFor(exit, classFields).addObject(AccumulationMode.SET, info, heap, ctx);
    }
  }
}
