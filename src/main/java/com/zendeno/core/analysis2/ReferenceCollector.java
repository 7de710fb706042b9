/*
 * The traversal visitor in ReferrerAnalyzer.markReferences. Each referenced id that is new to the
 * shared set is also queued, so every object is read at most once across all reference instances.
 * It follows every reference, while ReferenceMarker follows only those whose third argument is
 * true.
 */
package com.zendeno.core.analysis2;

import com.zendeno.core.output.ValueVisitor;
import com.zendeno.core.analysis.storage.collections.IntWorkList;
import com.zendeno.core.util.collection.set.IntSet;

import java.io.IOException;

class ReferenceCollector extends ValueVisitor {
  
  final ReferrerAnalyzer owner;
  
  final IntSet set;
  
  final IntWorkList visited;

  ReferenceCollector(
      ReferrerAnalyzer owner1,
      IntSet set1,
      IntWorkList visited1) {
    owner=owner1;
    set=set1;
    visited=visited1;
  }
  
  @Override
  public boolean visitReference(int obj,int reqIndex,boolean isMem) throws IOException {
    // set.add is true only for a first sighting, so an object that is already known is not queued
    // again and cycles end.
    if(set.add(obj))visited.add(obj);
    return true;
  }
}
