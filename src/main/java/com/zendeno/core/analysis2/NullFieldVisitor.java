/*
 * First-pass visitor for NullFieldAnalyzer. For each class instance it collects the positions of
 * non-null references. At visitEnd it records one sample on every object-typed field, which is
 * true when that position was not seen, meaning the field is null. Accumulated across all objects,
 * these samples give each FieldInfo the hit percentage that the second pass and the comparator
 * read.
 */
package com.zendeno.core.analysis2;

import com.zendeno.core.output.ValueVisitor;
import com.zendeno.core.output.VisitContext;
import com.zendeno.core.heap.CodeLocation;
import com.zendeno.core.heap.FieldInfo;
import com.zendeno.core.heap.RecordType;
import com.zendeno.core.util.collection.set.IntSet;

import java.io.IOException;
import java.util.ArrayList;

class NullFieldVisitor extends ValueVisitor {
  
  final NullFieldAnalyzer analyzer;
  
  final IntSet seen;
  
  ArrayList fields;
  
  NullFieldVisitor(NullFieldAnalyzer analyzer1,IntSet seen1) {
    analyzer=analyzer1;
    seen=seen1;
  }

  @Override
  public boolean visitRecord(VisitContext context) throws IOException {
    if(context.getType()!=RecordType.INSTANCE_OF_CLASS)return false;
    
    CodeLocation info=context.getSource();
    if(info==null)return false;
    
    // The shared set still holds the previous object's positions until it is cleared here.
    seen.clear();
    fields=info.getInstanceFields();
    return true;
  }
  
  @Override
  public boolean visitReference(int id,int position,boolean ignore) throws IOException {
    // A reference id of -1 is null, so its position stays unmarked and counts as a null sample.
    if(id!=-1)seen.add(position);
    return true;
  }
  
  @Override
  public void visitEnd() throws IOException {
    for(int i=0;i<fields.size();i++) {
      FieldInfo f=(FieldInfo)fields.get(i);
      // Fields that are not object-typed can never hold a reference, so sampling them would count
      // them as always null.
      if(!f.isObjectType())continue;
      f.recordSample(!seen.contains(i));
    }
  }
}
