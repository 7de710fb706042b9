/*
 * Runs traversals over a heap snapshot held by HeapAnalysisBase to find reachable objects,
 * retained sizes, dominator subtrees and summed sizes. Each traversal is a work-list walk: seed
 * indexes are marked, then heap.readValues hands each polled index to a ValueVisitor, which marks
 * and queues the references it has not seen before. Two system properties, read once when the
 * class loads, decide whether weak references are followed and whether thread stack roots count.
 * For retained sizes and trees, markReachable runs first and the second walk skips what it marked,
 * so only objects kept alive solely by the given set remain.
 */
package com.zendeno.core.dump;

import com.zendeno.core.analysis.HeapAnalysisBase;
import com.zendeno.core.analysis.HeapRecord;
import com.zendeno.core.analysis.ObjectGroup;
import com.zendeno.core.analysis.ProcessingStage;
import com.zendeno.core.analysis.SnapshotInfo;
import com.zendeno.core.dominator.StoredDominatorTree;
import com.zendeno.core.output.ValueVisitor;
import com.zendeno.core.output.VisitContext;
import com.zendeno.core.analysis.storage.collections.IntWorkList;
import com.zendeno.core.comm.progress.ProgressPhase;
import com.zendeno.core.heap.ClassBase;
import com.zendeno.core.heap.CodeLocation;
import com.zendeno.core.heap.RecordType;
import com.zendeno.core.heap.ReferenceType;
import com.zendeno.core.util.collection.set.IntHashSet;
import com.zendeno.core.util.collection.set.IntSet;
import com.zendeno.core.util.index.paging.PageStore;
import com.zendeno.core.util.collection.IntIterator;
import com.zendeno.core.util.index.IndexCollection;

import java.io.IOException;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HeapAnalyzer {
  /**
   * When true, FirstObjectCapture and UnreferencedRemover also follow references flagged as weak;
   * ReachableCollector and SizeSumVisitor never follow them.
   */
  public static final boolean keepWeaklyReferenced = Boolean.getBoolean("zendeno.keepWeaklyReferenced");
  /**
   * When true, removeUnreachable does not start its walk from results whose type is a thread
   * stack.
   */
  private static final boolean ignoreStackReferences = Boolean.getBoolean("zendeno.ignoreStackReferences");
  HeapAnalysisBase heap;

  public HeapAnalyzer(HeapAnalysisBase heap) {
    this.heap = heap;
  }

  /**
   * Maps each record type to a class: classes that carry a record type are keyed by that type, and
   * java.lang.Class is keyed as CONCRETE_CLASS; on duplicate keys the later class wins.
   */
  public Map mapSpecialClasses() {
    Map m = new HashMap<>();

    for (CodeLocation lookup : (Collection<CodeLocation>) this.heap.getClassIndex().values()) {
      RecordType kind = lookup.getRecordType();
      if (kind != null) {
        m.put(kind, lookup);
        continue;
      }
      if (lookup.getName().equals("java.lang.Class")) {
        m.put(RecordType.CONCRETE_CLASS, lookup);
      }
    }

    // add synthetic classes for the kinds the dump did not define
    if (m.size() < 3) {
      // With exactly one entry, for example only java.lang.Class, an object array class is added
      // too, giving ten entries; with zero or two entries only the eight primitive array classes
      // are added.
      if (m.size() == 1) {
        this.putSpecialClass(m, RecordType.OBJECT_ARRAY);
      }

      this.putSpecialClass(m, RecordType.BOOLEAN_ARRAY);
      this.putSpecialClass(m, RecordType.BYTE_ARRAY);
      this.putSpecialClass(m, RecordType.CHAR_ARRAY);
      this.putSpecialClass(m, RecordType.SHORT_ARRAY);
      this.putSpecialClass(m, RecordType.INT_ARRAY);
      this.putSpecialClass(m, RecordType.LONG_ARRAY);
      this.putSpecialClass(m, RecordType.FLOAT_ARRAY);
      this.putSpecialClass(m, RecordType.DOUBLE_ARRAY);
    }

    return m;
  }

  /**
   * Also registers the new class in the heap's class index under its id, so later lookups find it;
   * mapSpecialClasses calls this only after its loop over that index has ended.
   */
  public void putSpecialClass(Map m, RecordType kind) {
    CodeLocation specialClass = new CodeLocation(kind);
    m.put(kind, specialClass);
    this.heap.getClassIndex().put(specialClass.getId(), specialClass);
  }

  /**
   * Adds a result for the class object of each class in set 0, then for each class in the main set
   * that is not in set 0; classes with no class object are skipped.
   */
  public void removeStaleReferences() throws IOException {
    Set classesZero = this.heap.getSet(0).getClasses();
    for (CodeLocation cl : (Set<CodeLocation>) classesZero) {
      if (cl != null) {
        ClassBase clazz = (ClassBase) this.heap.getClassObjects().get(cl);
        if (clazz != null) {
          this.heap.addResult(HeapRecord.ofAddress(clazz.getObjectId()));
        }
      }
    }

    // The contains check stops a class that is in both sets from adding its class object a second
    // time.
    for (CodeLocation cl : (Set<CodeLocation>) this.heap.getMainSet().getClasses()) {
      if (cl != null && !classesZero.contains(cl)) {
        ClassBase clazz = (ClassBase) this.heap.getClassObjects().get(cl);
        if (clazz != null) {
          this.heap.addResult(HeapRecord.ofAddress(clazz.getObjectId()));
        }
      }
    }
  }

  /**
   * Marks everything reachable from the pending results, then removes from the main set every
   * index in set 0 that was not reached, and clears set 0. The returned group holds the visited
   * records that accountItem accepted.
   */
  public ObjectGroup removeUnreachable(BitSet reachable, PageStore refKind) throws IOException {
    ObjectGroup setZero = this.heap.getSet(0);
    ObjectGroup tmp = ObjectGroup.create(0, false, this.heap, refKind);
    int total = this.heap.getObjectTotal();

    try (IntWorkList workList = new IntWorkList()) {
      for (HeapRecord r : (List<HeapRecord>) this.heap.getPendingResults()) {
        // With zendeno.ignoreStackReferences set, thread stack roots do not keep objects alive.
        if (ignoreStackReferences && r.getType().isThreadStack()) {
          continue;
        }

        int instanceIndex = (int) r.getAddress();
        if (instanceIndex != -1 && !reachable.get(instanceIndex)) {
          reachable.set(instanceIndex);
          workList.add(instanceIndex);
        }
      }

      // Holds class ids whose class object the remover has already queued.
      IntHashSet treeBuilder = new IntHashSet();
      UnreferencedRemover uOut = new UnreferencedRemover(this, treeBuilder, reachable, workList, total, tmp);
      while (!workList.isEmpty()) {
        int instanceIndex = workList.poll();
        this.heap.readValues(instanceIndex, uOut);
      }
    }

    // This runs only after the walk has finished, when reachable is complete; removing entries any
    // earlier would drop objects that were still to be reached.
    IntIterator entries = setZero.getIterator();

    while (entries.hasNext()) {
      int i = entries.next();
      if (!reachable.get(i)) {
        this.heap.getMainSet().removeIndex(i);
      }
    }

    setZero.clear();
    return tmp;
  }

  /**
   * Returns the summed sizes of every object reachable from entries through non-weak references,
   * counting each index once; with no entries it returns 0. The long[1] lets the visitor add to a
   * total that belongs to this method.
   */
  public long sumSizes(IntIterator entries) throws IOException {
    final long[] size = new long[]{0L};
    final IntSet filter = new IntHashSet();

    try (IntWorkList stack = new IntWorkList()) {
      while (entries.hasNext()) {
        int i = entries.next();
        // The IntHashSet is the visited set: add returns false for a duplicate entry, so it is not
        // queued again.
        if (filter.add(i)) {
          stack.add(i);
        }
      }

      while (!stack.isEmpty()) {
        int i = stack.poll();
        this.heap.readValues(i, new SizeSumVisitor(this, size, filter, stack));
        this.heap.reportTick();
      }
    }

    return size[0];
  }

  /**
   * Walks from entries through non-weak references and gives each newly reached record to
   * consumer. An index already set in reachable is neither visited nor passed on, which is how
   * objects marked earlier are kept out.
   */
  private void visitReachable(IntIterator entries, BitSet reachable, final EntryConsumer consumer) throws IOException {
    try (IntWorkList stack = new IntWorkList()) {
      while (entries.hasNext()) {
        int i = entries.next();
        if (i != -1 && !reachable.get(i)) {
          reachable.set(i);
          stack.add(i);
        }
      }

      while (!stack.isEmpty()) {
        int i = stack.poll();
        this.heap.readValues(i, new ReachableCollector(this, consumer, reachable, stack));
        this.heap.reportTick();
      }
    }
  }

  /**
   * Returns the summed size of the objects that only this set keeps alive.
   */
  public long retainedSize(ObjectGroup set) throws IOException {
    // A single object takes its stored retained size from the heap and skips both walks.
    if (set.getInstanceCount() + set.getObjectCount() == 1) {
      int i = set.getIterator().next();
      return this.heap.getRetainedSize(i);
    } else {
      // First mark all that the roots reach without passing through the set's members; whatever
      // the second walk from the set still reaches is retained by the set alone.
      BitSet reachable = this.markReachable(set.getFilter(), ProgressPhase.CALCULATING_RETAINED_SIZE, 0L, 100L);
      this.heap.reportProgress(ProgressPhase.CALCULATING_RETAINED_SIZE, -1L);
      SizeAccumulator accu = new SizeAccumulator();
      this.visitReachable(set.getIterator(), reachable, accu);
      return accu.total;
    }
  }

  /**
   * Collects into a new group the objects reachable from roots that are not reachable from the
   * other roots without passing through filter, for use as a dominator subtree.
   */
  public ObjectGroup buildDominatorTree(IntSet filter, IndexCollection roots) throws IOException {
    ObjectGroup group = this.heap.createSet(false);
    this.heap.setState(ProcessingStage.DOMINATOR_TREE);
    StoredDominatorTree dt = this.heap.getDominatorTree();
    // a single root can be read from the stored dominator tree
    if (filter.size() == 1 && dt != null) {
      // Only the first index of roots is used on this path.
      int i = roots.indexes().next();
      this.walkDominatorTree(dt, group, i);
    } else {
      // Marking is reported as progress from 20 to 100 percent, 20 plus 80 times the fraction of
      // objects processed.
      BitSet reachable = this.markReachable(filter, ProgressPhase.COLLECTING_DATA, 20L, 80L);
      this.heap.reportProgress(ProgressPhase.COLLECTING_DATA, -1L);
      this.visitReachable(roots.indexes(), reachable, new TreeBuildConsumer(this, group));
    }

    return group;
  }

  /**
   * Goes through the stored dominator tree breadth first from i and adds i and every node it
   * dominates to group; lookups are resolved before each record is added.
   */
  private void walkDominatorTree(StoredDominatorTree dt, ObjectGroup group, int i) throws IOException {
    try (IntWorkList l = new IntWorkList()) {
      VisitContext od = this.heap.getValueContext(i);
      this.heap.findItemLookup(od);
      group.addRecord(od, i);
      l.add(i);

      while (!l.isEmpty()) {
        for (int element : dt.getDominated(l.poll())) {
          SnapshotInfo child = this.heap.getValueContext(element);
          this.heap.findItemLookup(child);
          group.addRecord(child, element);
          // Terminal types are added but not expanded, so nothing dominated by them is read.
          if (!child.getType().isTerminal()) {
            l.add(element);
          }
        }
      }
    }
  }

  /**
   * Adds to reachable everything reachable from one index, without a filter or progress reports;
   * bits already set in reachable are not entered again.
   */
  public void markFromObject(BitSet reachable, int instanceIndex) throws IOException {
    try (IntWorkList workList = new IntWorkList()) {
      reachable.set(instanceIndex);
      workList.add(instanceIndex);
      this.traverseHeap(null, workList, reachable, null, 0L, 0L);
    }
  }

  /**
   * Marks the objects reachable from the pending results, treating filter members as absent: they
   * are never seeded or entered, so nothing that is reached only through them is marked.
   */
  public BitSet markReachable(final IntSet filter, ProgressPhase stage, long startPercentage, long percentageRange) throws IOException {
    BitSet reachable = new BitSet(this.heap.getObjectCount() + 1);

    try (IntWorkList workList = new IntWorkList()) {
      for (HeapRecord r : (List<HeapRecord>) this.heap.getPendingResults()) {
        // INSTANCES results are not used as roots here.
        if (r.getType() != ReferenceType.INSTANCES) {
          int instanceIndex = (int) r.getAddress();
          if (instanceIndex != -1 && (filter == null || !filter.contains(instanceIndex)) && !reachable.get(instanceIndex)) {
            reachable.set(instanceIndex);
            workList.add(instanceIndex);
          }
        }
      }

      this.traverseHeap(filter, workList, reachable, stage, startPercentage, percentageRange);
    }

    return reachable;
  }

  /**
   * The shared walk for markReachable and markFromObject. FirstObjectCapture marks and queues
   * references, and this loop also feeds in the class object of each visited instance's class.
   */
  private void traverseHeap(final IntSet filter, IntWorkList workList, final BitSet reachable, ProgressPhase stage, long startPercentage, long percentageRange) throws IOException {
    final SnapshotInfo[] referencedBy = new SnapshotInfo[1];
    ValueVisitor bva = new FirstObjectCapture(this, referencedBy, filter, reachable, workList);
    Set callers = new HashSet<>();
    int total = this.heap.getObjectTotal();
    long itemCounter = 0L;

    while (!workList.isEmpty()) {
      int instanceIndex = workList.poll();
      this.heap.readValues(instanceIndex, bva);
      // the class object of each visited instance's class is reachable as well
      if (referencedBy[0] != null && referencedBy[0].getType() != RecordType.CONCRETE_CLASS && referencedBy[0].getSource() != null && callers.add(referencedBy[0].getSource())) {
        // The callers set holds the classes already handled, so each class object is fed at most
        // once per traversal; it goes through visitReference with weak false, so the filter and
        // the mark check still apply.
        ClassBase cb = (ClassBase) this.heap.getClassObjects().get(referencedBy[0].getSource());
        if (cb != null) {
          bva.visitReference((int) cb.getObjectId(), -1, false);
        }
      }

      if (stage != null) {
        // Example: start 20, range 80, total 1000, 500th object gives 20 + 500*80/1000 = 60.
        this.heap.reportProgress(stage, startPercentage + (itemCounter += 1L) * percentageRange / total);
      }
    }
  }
}
