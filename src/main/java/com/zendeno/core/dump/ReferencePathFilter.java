/*
 * Evaluates one PathStep of a reference path query against a visited record. visitRecord decides
 * by step type. It either expands a class-wide or instances step at once through owner.expandRef,
 * or accepts the record's references for field or array steps. visitReference resolves the next
 * step on a matching field or on each array element. visitEnd resolves with -1 when nothing
 * matched, and every result lands in resultHolder[0].
 */
package com.zendeno.core.dump;

import com.zendeno.core.output.ValueVisitor;
import com.zendeno.core.output.VisitContext;
import com.zendeno.core.protocol.query.QueryMode;
import com.zendeno.core.heap.ClassBase;
import com.zendeno.core.heap.CodeLocation;
import com.zendeno.core.heap.FieldInfo;
import com.zendeno.core.heap.PathStep;
import com.zendeno.core.heap.RecordType;
import com.zendeno.core.heap.ReferenceType;
import com.zendeno.core.util.collection.set.IntHashSet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class ReferencePathFilter extends ValueVisitor {
   /**
    * A one-element array used as an output slot that the creator reads after the visit.
    */
   final IntHashSet[] resultHolder;
   final PathStep criteria;
   final int depth;
   final List path;
   final QueryMode context;
   final HeapQueryEvaluator owner;
   /**
    * Set only for instance records under a field step, to turn a field index into its FieldInfo.
    */
   CodeLocation fieldClass;
   /**
    * Set once a reference satisfies the step; visitEnd checks it.
    */
   boolean matched = false;

   ReferencePathFilter(HeapQueryEvaluator owner, PathStep criteria, IntHashSet[] resultHolder, int depth, List path, QueryMode context) {
      this.owner = owner;
      this.criteria = criteria;
      this.resultHolder = resultHolder;
      this.depth = depth;
      this.path = path;
      this.context = context;
   }

   /**
    * Returning false means the record's references are not visited. Class-wide steps expand at the
    * same depth, while instances steps expand at depth + 1. A class with no ClassBase leaves the
    * result unset.
    */
   @Override
   public boolean visitRecord(VisitContext record) throws IOException {
      if(this.criteria.getType().isClassWide() && record.getType() == RecordType.CONCRETE_CLASS && this.criteria.getClassName().equals(record.getSource().getName())) {
         ClassBase classBase = (ClassBase)this.owner.heap.getClassObjects().get(record.getSource());
         this.resultHolder[0] = this.owner.expandRef(classBase, this.depth, this.path, this.context);
         return false;
      } else if(this.criteria.getType() == ReferenceType.INSTANCES) {
         ClassBase classBase = (ClassBase)this.owner.heap.getClassObjects().get(record.getSource());
         if(classBase != null) {
            this.resultHolder[0] = this.owner.expandRef(classBase, this.depth + 1, this.path, this.context);
         }

         return false;
      } else if(this.criteria.getType() == ReferenceType.INSTANCE_FIELD && record.getType() == RecordType.INSTANCE_OF_CLASS) {
         this.fieldClass = record.getSource();
         return true;
      } else if(this.criteria.getType() == ReferenceType.CLASS_ARRAY_CONTENT && record.getType() == RecordType.OBJECT_ARRAY) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * Array steps resolve every element at depth + 1 and merge the sets, the first result serving
    * as the accumulator, then keep visiting. Field steps take the first field whose name and
    * defining class both match, then stop with false.
    */
   @Override
   public boolean visitReference(int objectId, int fieldIndex, boolean flag) throws IOException {
      if(this.criteria.getType() == ReferenceType.CLASS_ARRAY_CONTENT) {
         this.matched = true;
         IntHashSet found = this.owner.resolveStep(objectId, this.depth + 1, this.path, this.context);
         if(this.resultHolder[0] == null) {
            this.resultHolder[0] = found;
         } else if(found != null) {
            this.resultHolder[0].addAll(found);
         }

         return true;
      } else {
         if(this.fieldClass != null) {
            FieldInfo field = (FieldInfo)this.fieldClass.getInstanceFields().get(fieldIndex);
            if(field.getName().equals(this.criteria.getFieldName()) && this.criteria.getClassName().equals(field.getDefiningClass().getName())) {
               this.matched = true;
               this.resultHolder[0] = this.owner.resolveStep(objectId, this.depth + 1, this.path, this.context);
               return false;
            }
         }

         return true;
      }
   }

   /**
    * For a field step, the fallback runs only if the class declares the wanted field, so otherwise
    * resultHolder[0] stays as it was.
    */
   @Override
   public void visitEnd() throws IOException {
      // no matching reference was visited, resolve the step without a target object
      if(!this.matched) {
         if(this.fieldClass != null) {
            for(FieldInfo field : (ArrayList<FieldInfo>)this.fieldClass.getInstanceFields()) {
               if(field.getName().equals(this.criteria.getFieldName()) && this.criteria.getClassName().equals(field.getDefiningClass().getName())) {
                  this.resultHolder[0] = this.owner.resolveStep(-1, this.depth + 1, this.path, this.context);
               }
            }
         } else {
            this.resultHolder[0] = this.owner.resolveStep(-1, this.depth + 1, this.path, this.context);
         }
      }

   }
}
