/*
 * Labels a self-reference group by its count, giving "1 self-referencing field" and "3
 * self-referencing fields".
 */
package com.zendeno.core.analysis2;

class SelfReferenceLabeler extends DefaultLabeler {
  
  final ReferenceAnalyzer analyzer;
  
  SelfReferenceLabeler(ReferenceAnalyzer analyzer1) {
    analyzer=analyzer1;
  }
  
  public String describe(Integer i) {
    // Only a count of exactly 1 drops the plural s, so 0 would read "0 self-referencing fields".
    return i.toString()+" self-referencing field"+((i.intValue()==1)?"":"s");
  }
  
  @Override
  public String format(Object value) {
    return describe((Integer)value);
  }
}
