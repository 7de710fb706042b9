/*
 * Counts how many references in one object point back at the object's own id and adds each one to
 * the caller's count[0].
 */
package com.zendeno.core.analysis2;

import com.zendeno.core.output.ValueVisitor;

import java.io.IOException;

class SelfReferenceCounter extends ValueVisitor {
  
  final ReferenceAnalyzer analyzer;
  
  final int objectId;
  
  final int [] count;

  SelfReferenceCounter(ReferenceAnalyzer analyzer1,int objectId1,int [] count1) {
    analyzer=analyzer1;
    objectId=objectId1;
    count=count1;
  }
  
  @Override
  public boolean visitReference(int obj,int reqIndex,boolean isMem) throws IOException {
    if(obj==objectId)count[0]++;
    return true;
  }
}
