/*
 * Orders (FieldInfo, ObjectGroup) map entries with the highest null percentage first, and when
 * percentages tie, the group with more instances comes first.
 */
package com.zendeno.core.analysis2;

import com.zendeno.core.analysis.ObjectGroup;
import com.zendeno.core.heap.FieldInfo;

import java.util.Comparator;
import java.util.Map;

class NullFieldComparator implements Comparator {
  
  final NullFieldAnalyzer analyzer;
  
  NullFieldComparator(NullFieldAnalyzer analyzer1) {
    analyzer=analyzer1;
  }
  
  @Override
  public int compare(Object o1,Object o2) {
    return compareByNullPercent((Map.Entry)o1,(Map.Entry)o2);
  }

  public int compareByNullPercent(Map.Entry refsa,Map.Entry refsb) {
    int aHitPercent=((FieldInfo)refsa.getKey()).getHitPercent();
    int bHitPercent=((FieldInfo)refsb.getKey()).getHitPercent();
    
    // Subtracting a from b gives a descending order. For 80% against 60%, the result is 60-80 =
    // -20, so the 80% entry sorts first.
    int result=bHitPercent-aHitPercent;
    
    // The tie-break also subtracts a from b, so with 50 against 30 instances, the group with 50
    // comes first.
    if(result==0)result=
      ((ObjectGroup)refsb.getValue()).getInstanceCount()-
      ((ObjectGroup)refsa.getValue()).getInstanceCount();

    return result;
  }
}
