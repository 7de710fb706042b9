package com.zendeno.core.traversal;

import com.zendeno.core.output.ValueVisitor;
import com.zendeno.core.output.VisitContext;
import com.zendeno.core.heap.ClassBase;
import com.zendeno.core.heap.CodeLocation;
import com.zendeno.core.heap.FieldInfo;
import com.zendeno.core.heap.RecordType;
import com.zendeno.core.heap.ReferenceIdentity;
import com.zendeno.core.heap.ReferenceType;

import java.io.IOException;

/**
 * Value visitor that feeds the indexes matching a reference identity to a sink. For each record,
 * visitRecord decides whether its references are read. A class-wide identity on the matching
 * concrete class is delegated to walkRoot, and INSTANCES emits the class's object id.
 * Instance-field and array-content identities return true so that visitReference filters or
 * forwards each reference. matchedInstance carries the current instance from visitRecord to
 * visitReference.
 */
class ReferenceMatcher extends ValueVisitor {
   final ReferenceWalker     walker;
   final ReferenceIdentity   criteria;
   final IndexSink           sink;
   final boolean continueOnMatch;
   CodeLocation matchedInstance;

   ReferenceMatcher(ReferenceWalker walker, ReferenceIdentity criteria, IndexSink sink, boolean continueOnMatch) {
      this.walker = walker;
      this.criteria = criteria;
      this.sink = sink;
      this.continueOnMatch = continueOnMatch;
   }

   @Override
   public boolean visitRecord(VisitContext ctx) throws IOException {
      // Class-wide identities match only a concrete-class record whose source id equals the target
      // id.
      if (criteria.getType().isClassWide() &&
          ctx.getType() == RecordType.CONCRETE_CLASS &&
          criteria.getTargetId().equals(ctx.getSource().getId())) {

         ClassBase base = (ClassBase)walker.heap.getClassObjects().get(ctx.getSource());
         walker.walkRoot(base, criteria, sink);
         // False skips this record's own references, since walkRoot has already emitted the wanted
         // indexes.
         return false;

      } else if (criteria.getType() == ReferenceType.INSTANCES) {
         // This branch is taken for any record type and emits the class object's id instead of
         // reading references.
         ClassBase base = (ClassBase)walker.heap.getClassObjects().get(ctx.getSource());
         sink.accept((int)base.getObjectId());
         return false;

      } else if (criteria.getType() == ReferenceType.INSTANCE_FIELD && ctx.getType() == RecordType.INSTANCE_OF_CLASS) {
         // Remembered so visitReference can resolve field names by offset against this instance.
         matchedInstance = ctx.getSource();
         return true;

      } else if (criteria.getType() == ReferenceType.CLASS_ARRAY_CONTENT && ctx.getType() == RecordType.OBJECT_ARRAY) {
         // For arrays, every element reference is accepted in visitReference.
         return true;

      }
      // Any other combination of identity and record type skips the record.
      return false;
   }

   @Override
   public boolean visitReference(int index, int offset, boolean raw) throws IOException {
      if (criteria.getType() == ReferenceType.CLASS_ARRAY_CONTENT) {
         sink.accept(index);
         return true;

      } else if (matchedInstance != null) {
         // With an empty field name, every reference of the instance is emitted when the
         // instance's own id equals the target id.
         if (criteria.getFieldName().equals("")) {
            if (criteria.getTargetId().equals(matchedInstance.getId())) {
               sink.accept(index);
            }

         } else {
            // The offset is used as a position in the instance's field list.
            FieldInfo field = (FieldInfo)matchedInstance.getInstanceFields().get(offset);
            if (field.getName().equals(criteria.getFieldName()) && criteria.getTargetId().equals(field.getDefiningClass().getId())) {
               sink.accept(index);
               // After a match, continueOnMatch decides whether further references are read;
               // walkReferences passes heap.hasDuplicates() for it.
               return continueOnMatch;
            }
         }
      }
      return true;
   }

   @Override
   public void visitEnd() throws IOException {}
}
