/*
 * Visits the fields of an object that dominates another object and records the dominated object
 * when the reference to it sits in the field named this$0. classId holds the id of the dominated
 * object and outerClass is the dominator's class, whose instance field list is indexed by
 * position. ReferenceAnalyzer.findInnerClassRetention creates one of these for each candidate pair
 * and owns the shared result group.
 */
package com.zendeno.core.analysis2;

import com.zendeno.core.analysis.ObjectGroup;
import com.zendeno.core.output.ValueVisitor;
import com.zendeno.core.heap.CodeLocation;
import com.zendeno.core.heap.FieldInfo;

import java.io.IOException;

class InnerClassRetentionVisitor extends ValueVisitor {
  
  final ReferenceAnalyzer analyzer;
  
  final ObjectGroup result;
  
  final CodeLocation outerClass;
  
  final int classId;
  
  InnerClassRetentionVisitor(ReferenceAnalyzer analyzer1,int classId1,CodeLocation outerClass1,ObjectGroup result1) {
    analyzer=analyzer1;
    classId=classId1;
    outerClass=outerClass1;
    result=result1;
  }

  
  @Override
  public boolean visitReference(int objectId,int position,boolean superclass) throws IOException {
    // Any Throwable is treated as no match, so a failed cast or a position outside the field list
    // does not stop the scan.
    try {
      if(objectId!=classId)return true;
      // Only a match on both the id and the this$0 field counts, so a plain field of the dominator
      // that points at the object is ignored.
      if(!((FieldInfo)outerClass.getInstanceFields().get(position)).getName().equals("this$0"))return true;
      result.addRecord(analyzer.heap.getValueContext(classId),classId);
      return false;
    }
    catch(Throwable t) {
      return true;
    }
  }
}
