/*
 * Filters visited reference entries by an expected index and hands each one that passes to a
 * subclass's write method. Before writing, it can replace an entry with the engine's next entry
 * when remapping is on. The reference's statistics bucket is looked up in the field-type map.
 * Callers set the map and remap flag through configure, and the expected index through
 * setExpectedIndex, before visits begin.
 */
package com.zendeno.core.traversal;

import com.zendeno.core.analysis.HeapAnalysisBase;
import com.zendeno.core.analysis.SnapshotInfo;
import com.zendeno.core.heap.Reference;
import com.zendeno.core.heap.ReferenceEntry;
import com.zendeno.core.heap.ReferenceStatistics;
import com.zendeno.core.util.sets.storage.SelectionFactory;

import java.io.IOException;
import java.util.Map;

abstract class AbstractFieldWriter extends TraversalBase {

   private Map               fieldTypes;
   protected int             expectedIndex;
   protected boolean         remap;
   protected final SelectionFactory  resolver;

   protected abstract void write(Reference reference, ReferenceStatistics target, SnapshotInfo info) throws IOException;

   public AbstractFieldWriter(HeapAnalysisBase heap, SelectionFactory context) {
      super(heap);
      this.resolver = context;
   }

   public AbstractFieldWriter configure(Map fieldTypes, boolean remap) {
      this.fieldTypes = fieldTypes;
      this.remap = remap;
      return this;
   }

   public void setExpectedIndex(int index) {
      expectedIndex = index;
   }

   @Override
   public void visit(ReferenceEntry entry, Long index) throws IOException {
      // A null index always passes, so entries without an index are written whatever expectedIndex
      // holds.
      if (index == null || index.intValue() == expectedIndex) {
         // Remapping happens only when the entry carries info, so entries with null info are
         // written exactly as received.
         if (entry.getInfo() != null && remap) {
            entry = getEngine().nextEntry(entry, true);
         }
         write(entry.getReference(), TraversalContext.statisticsFor(entry.getReference(), fieldTypes), entry.getInfo());
      }
   }
}
