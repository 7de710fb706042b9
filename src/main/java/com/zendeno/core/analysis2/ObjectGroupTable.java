/*
 * Maps arbitrary keys to object groups and creates each group when its key is first added. The
 * default backing TreeMap orders the keys, and a caller-supplied map can replace it. The results
 * come out in three ways: in reversed map order, sorted by a comparator on the entries, or
 * filtered by a minimum size, sorted and capped at 500 groups. minCount affects only
 * toFilteredResult and hasNoGroups, which agree on which groups count.
 */
package com.zendeno.core.analysis2;

import com.zendeno.core.analysis.HeapAnalysisBase;
import com.zendeno.core.analysis.ObjectGroup;
import com.zendeno.core.analysis.SnapshotInfo;
import com.zendeno.core.model.result.GroupedResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ObjectGroupTable {
  
  /**
   * A TreeMap needs mutually comparable keys, for example Integer counts. Callers with other key
   * types pass their own map.
   */
  private Map groups=new TreeMap();

  private HeapAnalysisBase snapshot;
  
  /**
   * Left at 0 unless the third constructor sets it, in which case no group is ever filtered out.
   */
  private int minCount;

  public ObjectGroupTable(HeapAnalysisBase snapshot1) {
    snapshot=snapshot1;
  }
  
  public ObjectGroupTable(HeapAnalysisBase snapshot1,Map map) {
    snapshot=snapshot1;
    groups=map;
  }
  
  /**
   * This constructor keeps the default TreeMap, so its keys must still be comparable.
   */
  public ObjectGroupTable(HeapAnalysisBase snapshot1,int minCountOfGroupEntries) {
    snapshot=snapshot1;
    minCount=minCountOfGroupEntries;
  }

  public void add(int id,Object o) throws IOException {
    addAt(snapshot.getValueContext(id),id,o);
  }

  public void addAt(SnapshotInfo si,int id,Object o) {
    getOrCreate(o).addRecord(si,id);
  }

  public GroupedResult toResult(String title) {
    return toResult(new DefaultLabeler(),title);
  }
  
  public GroupedResult toResult(DefaultLabeler labeler,String title) {
    GroupedResult result=new GroupedResult();

    for(Iterator i=groups.entrySet().iterator();i.hasNext();) {
      Map.Entry e=(Map.Entry)i.next();
      result.addGroup(labeler.format(e.getKey()),(ObjectGroup)e.getValue());
    }

    // For TreeMap keys 1, 2 and 5, the groups come out as 5, 2, 1.
    Collections.reverse(result.getGroups());
    result.setTitle(title);
    return result;
  }
  
  public GroupedResult toSortedResult(DefaultLabeler labeler,Comparator sorter,String title) {
    List sorted=new ArrayList();
    // The entries are copied into a list so they can be sorted without disturbing the map's own
    // order.
    sorted.addAll(groups.entrySet());
    Collections.sort(sorted,sorter);

    GroupedResult result=new GroupedResult();

    for(Iterator i=sorted.iterator();i.hasNext();) {
      Map.Entry e=(Map.Entry)i.next();
      result.addGroup(labeler.format(e.getKey()),(ObjectGroup)e.getValue());
    }

    result.setTitle(title);
    return result;
  }

  public GroupedResult toFilteredResult(String titlePrefix,String title) {
    GroupedResult result=new GroupedResult();

    for(Iterator i=groups.entrySet().iterator();i.hasNext();) {
      Map.Entry e=(Map.Entry)i.next();
      ObjectGroup g=(ObjectGroup)e.getValue();
      // A group counts by the sum of its instances and objects. With minCount 3, a group with 1
      // instance and 1 object sums to 2 and is left out.
      if(g.getInstanceCount()+
         g.getObjectCount()<minCount)continue;
      // The label is the prefix joined to the key's toString, with no labeler involved.
      result.addGroup(
          titlePrefix+e.getKey(),g);
    }
    
    Collections.sort(result.getGroups(),GroupedResult.DEFAULT_COMPARATOR);
    
    // The cut comes after sorting, so the first 500 in DEFAULT_COMPARATOR order are kept, and the
    // result is marked truncated.
    if(result.getGroups().size()>500) {
      result.setGroups(new ArrayList(result.getGroups().subList(0,500)));
      result.setTruncated(true);
    }

    result.setTitle(title);
    return result;
  }
  
  private ObjectGroup getOrCreate(Object key) {
    ObjectGroup g=(ObjectGroup)groups.get(key);
    if(g==null) {
      g=snapshot.createSet(false);
      groups.put(key,g);
    }
    
    return g;
  }
  
  public boolean hasNoGroups() {
    // With a minimum above 1, the table holds no groups unless some group meets the minimum, using
    // the same sum as toFilteredResult.
    if(minCount>1) {
      for(Iterator i=groups.values().iterator();i.hasNext();) {
        ObjectGroup g=(ObjectGroup)i.next();
        
        if(g.getInstanceCount()+
            g.getObjectCount()<minCount)continue;
        
        return false;
      }
      
      return true;
    }
    
    return groups.isEmpty();
  }
}
