/*
 * Value visitor bound to one reference entry. For each referenced index it reports, it writes that
 * index's value context under the entry's reference through the owning writer, using the writer's
 * selection factory. It always returns true, so the walk continues.
 */
package com.zendeno.core.traversal;

import com.zendeno.core.output.ValueVisitor;
import com.zendeno.core.heap.ReferenceEntry;

import java.io.IOException;

class MappedFieldCallback extends ValueVisitor {
   final ReferenceEntry instance;
   final MappedFieldWriter outer;

   MappedFieldCallback(MappedFieldWriter outer, ReferenceEntry instance) {
      this.outer = outer;
      this.instance = instance;
   }

   @Override
   public boolean visitReference(int index, int offset, boolean raw) throws IOException {
      outer.writeField(instance.getReference(), outer.heap.getValueContext(index), outer.context);
      return true;
   }
}
