/*
 * Gathers the instance ids of every class whose superclass chain reaches the class named by the
 * reference kind, buffering them through temporary page files. From each instance it marks the
 * flagged references with ReferenceMarker and then follows everything reachable from them with
 * ReferenceCollector, so one shared set ends up holding the transitive closure. Finally it keeps
 * the ids that pass the group's filter and returns them as an object set.
 */
package com.zendeno.core.analysis2;

import com.zendeno.core.analysis.HeapAnalysisBase;
import com.zendeno.core.analysis.ObjectGroup;
import com.zendeno.core.analysis.storage.collections.IntWorkList;
import com.zendeno.core.heap.CodeLocation;
import com.zendeno.core.heap.ReferenceKind;
import com.zendeno.core.comm.progress.ProgressPhase;
import com.zendeno.core.model.result.AnalysisResult;
import com.zendeno.core.model.result.GroupedResult;
import com.zendeno.core.model.result.ObjectSetResult;
import com.zendeno.core.util.collection.IntIterator;
import com.zendeno.core.util.collection.IntCollection;
import com.zendeno.core.util.collection.set.IntHashSet;
import com.zendeno.core.util.collection.set.IntSet;
import com.zendeno.core.util.storage.BufferedIntCollection;
import com.zendeno.core.util.storage.StorageBuffer;

import java.io.IOException;
import java.util.Collection;

/**
 * Finds objects that are referenced by instances of a given reference class.
 */
public class ReferrerAnalyzer {

  /**
   * Passed to StorageBuffer, and the same value as the page size used in TempFileFactory.
   */
  private static final int BUFFER_SIZE=16384;

  private HeapAnalysisBase snapshot;

  public ReferrerAnalyzer(HeapAnalysisBase snapshot1) {
    snapshot=snapshot1;
  }

  public AnalysisResult findReferencedBy(
    ObjectGroup group,
    ReferenceKind kind
  ) throws IOException {
    // This set outlives the buffer block. Because it is shared by all reference instances, an
    // object reached from one instance is not traversed again from another.
    IntSet set=new IntHashSet();

    TempFileFactory tff=new TempFileFactory(this);

    try(
      StorageBuffer buffer=new StorageBuffer(
        BUFFER_SIZE,tff
      );
    ) {
      IntCollection cs=new BufferedIntCollection(buffer);

      // Collect the instances of all classes that extend the reference class:

      for(CodeLocation loc:(Collection<CodeLocation>)snapshot.getClassIndex().values()) {
        // Classes outside the reference kind's hierarchy, and classes with no instance ids, add
        // nothing.
        if(!isUnderClass(loc,kind))continue;
        IntCollection ids=loc.getInstanceIds();
        if(ids==null)continue;
        cs.addAll(ids);
      }

      int total=cs.size();
      long current=0;
  
      for(IntIterator iterator=cs.iterator();iterator.hasNext();) {
        // For example, with total 400 instances, the 100th reports 100*100/400 = 25. With no
        // instances the loop never divides.
        snapshot.reportProgress(ProgressPhase.CREATING_DATA_SET,100*(++current)/total);
        markReferences(set,iterator.next());
      }
    }
    
    ObjectGroup result=snapshot.createSet(false);
    
    // Filter against the objects in the current group:
    
    IntSet filter=(
          group.getId()==0&&
          !snapshot.hasFilter()
        )?
        null:group.getFilter();

    IntIterator iterator=set.iterator();
    while(iterator.hasNext()) {
      int id=iterator.next();
      if(filter!=null&&!filter.contains(id))continue;
      result.addRecord(
          snapshot.getValueContext(id),
          id);
    }

    // The message uses the lower-cased name of the kind.
    if(result.isEmpty())return new GroupedResult(
      "There are no objects referenced by a "+kind.toString().toLowerCase()+" in this set."
    );
    
    return new ObjectSetResult(result);
  }

  private void markReferences(
    IntSet set,
    int id
  ) throws IOException {
    // Each call gets its own queue, while the set is shared with all other calls.
    IntWorkList queue=
      new IntWorkList();
    snapshot.readValues(id,new ReferenceMarker(this,set,queue));
    
    ReferenceCollector collector=
      new ReferenceCollector(this,set,queue);
    while(!queue.isEmpty()) {
      int id1=queue.poll();
      snapshot.readValues(id1,collector);
    }
  }
  
  private static boolean isUnderClass(CodeLocation loc,ReferenceKind kind) {
    // The walk starts at the class itself, so instances of the reference class count as well as
    // subclasses, up through any depth of the superclass chain.
    for(;loc!=null;loc=loc.getSuperclass()) {
      if(loc.getName().equals(kind.getClassName()))return true;
    }
    
    return false;
  }
}
