/*
 * The starting visitor in ReferrerAnalyzer.markReferences. Only references whose third argument is
 * true are added to the shared set and queued. ReferenceCollector then reads the queued objects
 * and pulls in everything reachable from them.
 */
package com.zendeno.core.analysis2;

import com.zendeno.core.output.ValueVisitor;
import com.zendeno.core.analysis.storage.collections.IntWorkList;
import com.zendeno.core.util.collection.set.IntSet;

import java.io.IOException;

class ReferenceMarker extends ValueVisitor {
  
  final ReferrerAnalyzer owner;
  
  final IntSet set;
  
  final IntWorkList visited;

  ReferenceMarker(
      ReferrerAnalyzer owner1,
      IntSet set1,
      IntWorkList visited1) {
    owner=owner1;
    set=set1;
    visited=visited1;
  }
  
  @Override
  public boolean visitReference(int obj,int reqIndex,boolean isMem) throws IOException {
    // The flag is tested first, so a reference without it is neither marked nor queued, and
    // objects reachable only through such references are found only if another path queues them.
    if(isMem&&set.add(obj))visited.add(obj);
    return true;
  }
}
