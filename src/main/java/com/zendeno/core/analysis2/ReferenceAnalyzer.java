/*
 * Runs three reference analyses over a group and reports progress from 0 to 100 for each.
 * findHighlyReferenced counts the entries an iterator yields per object and buckets the counts.
 * findInnerClassRetention uses the dominator tree to find objects dominated by an instance of one
 * of their class's inner classes that holds them through this$0. findSelfReferences counts each
 * object's references to itself and groups the objects by that count. The heap field is
 * package-private because InnerClassRetentionVisitor reads it.
 */
package com.zendeno.core.analysis2;

import com.zendeno.core.analysis.HeapAnalysisBase;
import com.zendeno.core.analysis.ObjectGroup;
import com.zendeno.core.analysis.ProcessingStage;
import com.zendeno.core.analysis.SnapshotInfo;
import com.zendeno.core.dominator.StoredDominatorTree;
import com.zendeno.core.heap.CodeLocation;
import com.zendeno.core.heap.RecordType;
import com.zendeno.core.comm.progress.ProgressPhase;
import com.zendeno.core.model.result.AnalysisResult;
import com.zendeno.core.model.result.GroupedResult;
import com.zendeno.core.model.result.ObjectSetResult;
import com.zendeno.core.util.collection.IntIterator;

import java.io.IOException;

public class ReferenceAnalyzer {
  
  HeapAnalysisBase heap;
  
  public ReferenceAnalyzer(HeapAnalysisBase heap1) {
    heap=heap1;
  }

  public GroupedResult findHighlyReferenced(ObjectGroup group) throws IOException {
    // 9 is passed to the grouping, and the empty-result message below reports objects with at
    // least 10 incoming references.
    OneTwoFiveRangeGrouping rc=new OneTwoFiveRangeGrouping(9,heap);
    int total=group.getSize();
    long current=0;

    for(IntIterator iterator=group.getIterator();iterator.hasNext();) {
      heap.reportProgress(ProgressPhase.CREATING_DATA_SET,100*(++current)/total);
      int id=iterator.next();
      
      IntIterator rit=heap.openIterator(id,true,false);
      int value=0;
      
      // A null iterator leaves the count at 0, and otherwise every element adds 1.
      while(rit!=null&&rit.hasNext()) {
        rit.next();
        value++;
      }
      
      rc.addObject(id,value);
    }
  
    if(rc.isEmpty()) {
      return new GroupedResult("There are no objects with at least 10 incoming references in this set.");
    }
  
    return rc.toResult("incoming reference","Highly Referenced Objects");
  }
  
  public AnalysisResult findInnerClassRetention(ObjectGroup group) throws IOException {
    ObjectGroup retently=heap.createSet(false);
    
    // The state is set to DOMINATOR_TREE before the tree is fetched. If the tree is still null,
    // the scan is skipped and the empty message is returned.
    heap.setState(ProcessingStage.DOMINATOR_TREE);
    StoredDominatorTree sdt=heap.getDominatorTree();
    
    if(sdt!=null) {
      int total=group.getSize();
      long current=0;
      
      for(IntIterator iterator=group.getIterator();iterator.hasNext();) {
        heap.reportProgress(ProgressPhase.CREATING_DATA_SET,100*(++current)/total);
        int id=iterator.next();

        SnapshotInfo si=heap.getValueContext(id);
        if(si.getType()!=RecordType.INSTANCE_OF_CLASS)continue;

        CodeLocation loc=si.getSource();
        if(loc==null)continue;
      
        // A negative dominator means there is no usable dominator, so the object is skipped.
        int did=sdt.getDominator(id);
        if(did<0)continue;
        
        SnapshotInfo dsi=heap.getValueContext(did);
        CodeLocation dloc=dsi.getSource();
        if(dsi.getType()!=RecordType.INSTANCE_OF_CLASS||dloc==null)continue;
        
        // The dominator is an instance of an inner class of the object's class
        if(dloc.getName().startsWith(loc.getName()+"$")) {
          // The visitor confirms that the dominator's this$0 field points at id before the object
          // is added.
          heap.readValues(did,new InnerClassRetentionVisitor(this,id,dloc,retently));
        }
      }
    }
    
    // The group counts as empty only when both its object and instance counts are 0.
    if(retently.getObjectCount()+retently.getInstanceCount()==0) {
      return new GroupedResult("There are no objects retained by inner classes in this set.");
    }

    return new ObjectSetResult(retently);
  }
  
  public GroupedResult findSelfReferences(ObjectGroup group) throws IOException {
    ObjectGroupTable rc=new ObjectGroupTable(heap);
    // A one-element array lets SelfReferenceCounter write the count back to this loop.
    final int [] count=new int[1];
    
    int total=group.getSize();
    long current=0;
    
    for(IntIterator iterator=group.getIterator();iterator.hasNext();) {
      heap.reportProgress(
          ProgressPhase.CREATING_DATA_SET,
          100*(++current)/total);

      int id=iterator.next();
      
      // The count is reset for each object, so totals never carry over between objects.
      count[0]=0;
      heap.readValues(id,new SelfReferenceCounter(this,id,count));
      
      if(count[0]<1)continue;
      
      // The table is keyed by Integer in its default TreeMap, so toResult lists the highest counts
      // first. For example, groups with 3 come before groups with 1.
      rc.add(id,Integer.valueOf(count[0]));
    }
    
    if(rc.hasNoGroups()) {
      return new GroupedResult("There are no self-referencing objects in this set.");
    }

    return rc.toResult(new SelfReferenceLabeler(this),"Self-Referenced Objects");
  }  
}
