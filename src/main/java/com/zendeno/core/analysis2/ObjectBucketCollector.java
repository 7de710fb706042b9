/*
 * Groups objects into buckets keyed by a numeric value, such as a reference count, and keeps only
 * values above a threshold. Subclasses decide how a value maps to a bucket key and how a key is
 * labelled. The TreeMap keeps keys in ascending order, and toResult reverses that order, so the
 * largest key comes first. Buckets are created on first use, so isEmpty is true exactly when no
 * object passed the threshold.
 */
package com.zendeno.core.analysis2;

import com.zendeno.core.analysis.HeapAnalysisBase;
import com.zendeno.core.analysis.ObjectGroup;
import com.zendeno.core.analysis.SnapshotInfo;
import com.zendeno.core.model.result.GroupedResult;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public abstract class ObjectBucketCollector {
  
  protected SortedMap buckets=new TreeMap();
  
  private long threshold=0;

  private HeapAnalysisBase snapshot;
  
  public ObjectBucketCollector(long threshold1,HeapAnalysisBase snapshot1) {
    threshold=threshold1;
    snapshot=snapshot1;
  }
  
  protected abstract long bucketKey(long value);
  
  protected abstract String bucketLabel(String valueLabel,Long key);

  public void addObject(int id,long value) throws IOException {
    // The threshold test comes before getValueContext, so objects at or below the threshold cost
    // no lookup. The comparison is strict, so with threshold 9 a value of 9 is dropped and 10 is
    // kept.
    if(value>threshold)addObjectAt(snapshot.getValueContext(id),id,value);
  }

  public void addObjectAt(SnapshotInfo si,int id,long value) {
    // addObjectAt repeats the test, because callers may enter here directly with context they
    // already hold.
    if(value>threshold)getOrCreateBucket(value).addRecord(si,id);
  }
  
  public GroupedResult toResult(String valueLabel,String title) {
    GroupedResult result=new GroupedResult();

    for(Iterator i=buckets.entrySet().iterator();i.hasNext();) {
      Map.Entry e=(Map.Entry)i.next();
      result.addGroup(bucketLabel(valueLabel,(Long)e.getKey()),(ObjectGroup)e.getValue());
    }

    // Map order is ascending, so keys 10, 20 and 50 come out as 50, 20, 10.
    Collections.reverse(result.getGroups());
    result.setTitle(title);
    return result;
  }
  
  private ObjectGroup getOrCreateBucket(long value) {
    Long key=bucketKey(value);
    ObjectGroup b=(ObjectGroup)buckets.get(key);
    
    if(b==null) {
      b=snapshot.createSet(false);
      buckets.put(key,b);
    }
    
    return b;
  }

  public boolean isEmpty() {
    return buckets.isEmpty();
  }
}
