/*
 * Resolves a reference identity at a heap offset into object indexes sent to a sink.
 * walkReferences picks a data-store scan with FilterCallback for collection entries, or a value
 * read with ReferenceMatcher otherwise. ReferenceMatcher calls back into walkRoot for class-wide
 * identities. walkRoot then emits indexes from the class's constants, loader, superclass, static
 * fields or interfaces.
 */
package com.zendeno.core.traversal;

import com.zendeno.core.analysis.HeapAnalysisBase;
import com.zendeno.core.heap.ClassBase;
import com.zendeno.core.heap.LoaderRef;
import com.zendeno.core.heap.CodeLocation;
import com.zendeno.core.heap.ConstantRef;
import com.zendeno.core.heap.FieldInfo;
import com.zendeno.core.heap.InterfaceRef;
import com.zendeno.core.heap.ReferenceIdentity;
import com.zendeno.core.heap.ReferenceType;

import java.io.IOException;

public class ReferenceWalker {
   HeapAnalysisBase heap;

   public ReferenceWalker(HeapAnalysisBase ref) {
      heap = ref;
   }

   public void walkReferences(int offset, ReferenceIdentity ref, IndexSink idx) throws IOException {
      // An offset of -1 means there is nothing to read, so nothing is emitted.
      if (offset == -1) {
         return;
      }
      // Passed as ReferenceMatcher's continueOnMatch.
      boolean matchCurrent = heap.hasDuplicates();
      if (ref.getType().isCollectionEntry()) {
         // MAP_KEY selects entries flagged true; every other collection-entry type selects those
         // flagged false.
         boolean evenEntry = ref.getType() == ReferenceType.MAP_KEY;
         heap.getDataStore().visitReferences(offset, true, new FilterCallback(this, evenEntry, idx));
      } else {
         heap.readValues(offset, new ReferenceMatcher(this, ref, idx, matchCurrent));
      }
   }

   void walkRoot(ClassBase cls, ReferenceIdentity ref, IndexSink idx) throws IOException {
      // Only the SUPERCLASS and named STATIC_FIELD cases read this location.
      CodeLocation where = cls.getSource();
      switch (ref.getType()) {
         case CONSTANT:
            for (ConstantRef cur : cls.getConstants()) {
               // Null slots and null object ids are skipped rather than emitted.
               if (cur == null || cur.getObjectId() == null) {
                  continue;
               }
               idx.accept(cur.getObjectId().intValue());
            }
            break;

         case CLASS_LOADER:
            LoaderRef cle = cls.getClassLoader();
            if (cle != null && cle.getObjectId() != null) {
               idx.accept(cle.getObjectId().intValue());
            }
            break;

         case SUPERCLASS:
            if (where.getSuperclassId() != null) {
               // A superclass missing from the class-object map emits nothing.
               ClassBase sup = (ClassBase)heap.getClassObjects().get(where.getSuperclass());
               if (sup != null) {
                  idx.accept((int)sup.getObjectId());
               }
            }
            break;

         case STATIC_FIELD:
            // With an empty name, every static value that is a Number is emitted, truncated to
            // int; other values are skipped.
            if (ref.getFieldName().equals("")) {
               for (int i = 0; i < cls.getValues().size(); i++) {
                  Object val = cls.getValues().get(i);
                  if (val instanceof Number) {
                     idx.accept(((Number)val).intValue());
                  }
               }
            } else {
               // Static field i is paired with value i, so the field list and value list must stay
               // aligned.
               for (int i = 0; i < where.getStaticFields().size(); i++) {
                  FieldInfo field = (FieldInfo)where.getStaticFields().get(i);
                  if (field.getName().equals(ref.getFieldName())) {
                     Object val = cls.getValues().get(i);
                     if (val instanceof Number) {
                        idx.accept(((Number)val).intValue());
                     }
                     // Returns at the first field with this name even when its value is not a
                     // Number, so later fields with the same name are never checked.
                     return;
                  }
               }
            }
            // Reference types not listed in this switch emit nothing.
            break;

         case INTERFACES:
            for (InterfaceRef cie : cls.getInterfaces()) {
               if (cie == null || cie.getObjectId() == null) {
                  continue;
               }
               idx.accept(cie.getObjectId().intValue());
            }
            break;
      }
   }
}
