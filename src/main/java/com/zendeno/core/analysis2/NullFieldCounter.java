/*
 * Second-pass visitor for NullFieldAnalyzer. For each class instance it notes the field positions
 * that hold a non-null reference. At visitEnd it adds the object to the group of every field that
 * is not among them and whose sampled null percentage exceeds 49. visitRecord must come before
 * visitReference and visitEnd, because it sets the field list and class context they use.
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

class NullFieldCounter extends ValueVisitor {
  
  final NullFieldAnalyzer analyzer;
  
  final IntSet seen;
  
  final ObjectGroupTable nullCounts;
  
  ArrayList fields;
  
  VisitContext currentClass;
  
  NullFieldCounter(NullFieldAnalyzer analyzer1,IntSet seen1,ObjectGroupTable nullCounts1) {
    analyzer=analyzer1;
    seen=seen1;
    nullCounts=nullCounts1;
  }

  @Override
  public boolean visitRecord(VisitContext context) throws IOException {
    // Records that are not class instances, or that have no known class, are refused, so arrays
    // and unresolved objects are never grouped.
    if(context.getType()!=RecordType.INSTANCE_OF_CLASS)return false;
    
    CodeLocation info=context.getSource();
    if(info==null)return false;
    
    // The set is shared with the first pass and with earlier objects, so it has to be emptied
    // before this object's references are collected.
    seen.clear();
    
    fields=info.getInstanceFields();
    currentClass=context;
    return true;
  }
  
  @Override
  public boolean visitReference(int id,int position,boolean ignore) throws IOException {
    // An id of -1 is the null reference, so only positions that hold a real object are marked.
    if(id!=-1)seen.add(position);
    return true;
  }
  
  @Override
  public void visitEnd() throws IOException {
    for(int i=0;i<fields.size();i++) {
      FieldInfo f=(FieldInfo)fields.get(i);
      // For example, if field 2 was sampled at 70% null and position 2 was never marked, the
      // object joins field 2's group. A field at 40% is skipped even when it is null here.
      if(f.getHitPercent()>49&&!seen.contains(i))nullCounts.addAt(currentClass,currentClass.getIndex(),f);
    }
  }
}
