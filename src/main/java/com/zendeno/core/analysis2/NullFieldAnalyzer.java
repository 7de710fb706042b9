/*
 * Finds object fields that are null in most of a group's objects and groups the objects by those
 * fields. A first pass resets every field's statistics and then samples each object with
 * NullFieldVisitor, so each object-typed field learns how often it is null. If any field reaches
 * 50%, a second pass runs NullFieldCounter, which files each object under every such field it has
 * null. The result is sorted by NullFieldComparator and labelled by NullFieldLabeler. Both passes
 * share one IntSet that the visitors clear per object, and the first pass must finish before the
 * second, because the second reads the hit percentages that the first builds.
 */
package com.zendeno.core.analysis2;

import com.zendeno.core.analysis.HeapAnalysisBase;
import com.zendeno.core.analysis.ObjectGroup;
import com.zendeno.core.heap.CodeLocation;
import com.zendeno.core.heap.FieldInfo;
import com.zendeno.core.comm.progress.ProgressPhase;
import com.zendeno.core.model.result.AnalysisResult;
import com.zendeno.core.model.result.GroupedResult;
import com.zendeno.core.util.collection.IntIterator;
import com.zendeno.core.util.collection.set.IntHashSet;
import com.zendeno.core.util.collection.set.IntSet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class NullFieldAnalyzer {
  
  private HeapAnalysisBase snapshot;

  public NullFieldAnalyzer(HeapAnalysisBase snapshot1) {
    snapshot=snapshot1;
  }
  
  public AnalysisResult findNullFields(ObjectGroup group) throws IOException {
    // Stats are reset on every declared field of every class, so counts from an earlier run on
    // another group cannot affect this one.
    Iterator li=snapshot.getClassIndex().values().iterator();
    while(li.hasNext()) {
      CodeLocation loc=(CodeLocation)li.next();
      ArrayList fi=loc.getDeclaredFields();
      Iterator fit=fi.iterator();
      while(fit.hasNext())((FieldInfo)fit.next()).resetStats();
    }

    // One set serves every visitor in both passes, and each visitor clears it at the start of each
    // object.
    IntSet seen=new IntHashSet();

    int total=group.getSize();
    long current=0;
    
    // First pass: sample for each field how often it is null
    for(IntIterator iterator=group.getIterator();iterator.hasNext();) {
      // The first pass fills progress 0 to 50. For example, with total 200, the 100th object
      // reports 50*100/200 = 25. An empty group never enters the loop, so total 0 is never divided
      // by.
      snapshot.reportProgress(ProgressPhase.CREATING_DATA_SET,50*(++current)/total);
      int id=iterator.next();
      snapshot.readValues(id,new NullFieldVisitor(this,seen));
    }

    // A HashMap is used so FieldInfo keys need no natural ordering, and the final order comes only
    // from the comparator.
    ObjectGroupTable groups=new ObjectGroupTable(snapshot,new HashMap());
    
    // The second pass is skipped when no field has reached 50%, and the table then stays empty,
    // which leads to the message below.
    if(hasNullFieldCandidates()) {
      current=0;
      
      // Second pass: group the objects by their mostly-null fields
      for(IntIterator iterator=group.getIterator();iterator.hasNext();) {
        // The second pass fills progress 50 to 100. For example, with total 200, the 100th object
        // reports 50+25 = 75.
        snapshot.reportProgress(ProgressPhase.CREATING_DATA_SET,50+50*(++current)/total);
        int id=iterator.next();
        snapshot.readValues(id,new NullFieldCounter(this,seen,groups));
      }
    }
    
    if(groups.hasNoGroups())return new GroupedResult("There are no fields with at least 50% null values.");

    return groups.toSortedResult(new NullFieldLabeler(this),new NullFieldComparator(this),"Null Fields");
  }
  
  private boolean hasNullFieldCandidates() {
    boolean hasCandidates=false;
    Iterator li=snapshot.getClassIndex().values().iterator();

    candidateLoop:
    while(li.hasNext()) {
      CodeLocation loc=(CodeLocation)li.next();
      ArrayList fi=loc.getDeclaredFields();
      Iterator fit=fi.iterator();

      while(fit.hasNext()) {
        FieldInfo f=(FieldInfo)fit.next();
        // Percentages are integers, so greater than 49 means at least 50. This is the same test
        // NullFieldCounter applies when grouping.
        if(f.getHitPercent()>49) {
          hasCandidates=true;
          break candidateLoop;
        }
      }
    }
        
    return hasCandidates;
  }
}
