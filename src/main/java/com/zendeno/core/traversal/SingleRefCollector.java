package com.zendeno.core.traversal;

import com.zendeno.core.analysis.HeapAnalysisBase;
import com.zendeno.core.analysis.ObjectGroup;
import com.zendeno.core.analysis.SnapshotInfo;
import com.zendeno.core.heap.ReferenceEntry;

import java.io.IOException;
import java.util.Set;

/**
 * Checks, one expected index at a time, whether a target reference holds that index, and adds
 * matches to the filter group. setExpectedIndex must be called before each round because it also
 * clears found. With listAll, every matching entry's info is added; otherwise only the expected
 * index's value context is added, once.
 */
class SingleRefCollector extends FilteredTraversal {

   private int     expectedIndex;
   private boolean found;
   private boolean listAll;

   public SingleRefCollector(HeapAnalysisBase heap, boolean listAll, ObjectGroup filter, Set targets) {
      super(heap, filter, targets);
      this.listAll = listAll;
   }

   public void setExpectedIndex(int index) {
      found = false;
      expectedIndex = index;
   }

   @Override
   public void visit(ReferenceEntry entry, Long index) throws IOException {
      // When matchesAny is set and the entry carries info, it is remapped before the target test,
      // so the test sees the replacement reference.
      if (matchesAny && entry.getInfo() != null) {
         entry = getEngine().nextEntry(entry, true);
      }
      // A null index passes, as it does in AbstractFieldWriter.
      if ((index == null || index.intValue() == expectedIndex) && targets.contains(entry.getReference())) {
         if (listAll) {
            emit(entry.getInfo());
         } else if (!found) {
            // found turns true on the first emit, so later matches in the same round add nothing.
            emit(heap.getValueContext(expectedIndex));
         }
      }
   }

   private void emit(SnapshotInfo info) {
      found = true;
      // The info offset, cast to int, serves as the group index.
      filter.addRecord(info, (int)info.getOffset());
   }

   public boolean isFound() {
      return found;
   }
}
