/*
 * Labels a null-field group with its field's percentage, name and declaring class, for example
 * "70% null values in field next of a.B".
 */
package com.zendeno.core.analysis2;

import com.zendeno.core.heap.FieldInfo;

class NullFieldLabeler extends DefaultLabeler {
  
  final NullFieldAnalyzer analyzer;
  
  NullFieldLabeler(NullFieldAnalyzer analyzer1) {
    analyzer=analyzer1;
  }
  
  public String describe(FieldInfo fi) {
    return fi.getHitPercent()+"% null values in field "+fi.getName()+
      " of "+fi.getDefiningClass().getName();
  }
  
  @Override
  public String format(Object value) {
    // The cast assumes that every key is a FieldInfo, as in NullFieldAnalyzer's table.
    return describe((FieldInfo)value);
  }
}
