/*
 * Turns each reference value reported during a value walk into an instance-field record for one
 * fixed class location and descriptor. It passes that record, with the value's index, to the
 * traversal.
 */
package com.zendeno.core.traversal;

import com.zendeno.core.output.ValueVisitor;
import com.zendeno.core.heap.CodeLocation;
import com.zendeno.core.heap.HeapItem;
import com.zendeno.core.heap.ReferenceType;

import java.io.IOException;

class FieldValueVisitor extends ValueVisitor {
   final TraversalBase     traversal;
   final CodeLocation      instance;
   final HeapItem          descriptor;
   final TraversalContext  owner;

   FieldValueVisitor(TraversalContext owner, TraversalBase traversal, CodeLocation location, HeapItem descriptor) {
      this.owner = owner;
      this.traversal = traversal;
      this.instance = location;
      this.descriptor = descriptor;
   }

   @Override
   public boolean visitReference(int index, int offset, boolean raw) {
      try {
         // The offset goes into the record only when the owner's trackIndex flag is set; otherwise
         // 0 is used.
         traversal.visit(owner.recordFactory.createRecord(ReferenceType.INSTANCE_FIELD, instance.getId(), 0L, owner.trackIndex ? offset: 0, descriptor), (long)index);
      } catch (IOException ex) {
         // The exception is printed, and true is still returned, so the walk goes on to the next
         // reference.
         ex.printStackTrace();
      }
      return true;
   }
}
