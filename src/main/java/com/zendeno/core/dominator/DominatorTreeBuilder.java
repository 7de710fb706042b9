package com.zendeno.core.dominator;

import com.zendeno.core.analysis.HeapAnalysisBase;
import com.zendeno.core.analysis.HeapRecord;
import com.zendeno.core.analysis.ProgressTask;
import com.zendeno.core.analysis.memory.store.ClassIndex;
import com.zendeno.core.analysis.memory.store.RetainedSizeStore;
import com.zendeno.core.comm.progress.ProgressPhase;
import com.zendeno.core.dump.HeapAnalyzer;
import com.zendeno.core.heap.ClassBase;
import com.zendeno.core.heap.RecordType;
import com.zendeno.core.heap.ReferenceType;
import com.zendeno.core.output.ValueVisitor;
import com.zendeno.core.output.VisitContext;

import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Computes the dominator tree of all objects of an analysis with the algorithm of Lengauer and
 * Tarjan, and from it the retained size of every object. The graph has a root above the GC roots
 * (all pending results except the INSTANCES ones); an object also refers to the class object of
 * its class. Objects the roots do not reach are hung below the root in index order, so every
 * object gets a dominator and a retained size.
 */
public class DominatorTreeBuilder implements AutoCloseable {
    private final HeapAnalysisBase analysis;
    private final int count;
    private final int root;
    /** successor lists, each object's between edgeStart and edgeEnd */
    private int[] edges = new int[1024];
    private int edgeCount;
    /** successors of the root: the GC roots and the objects no root reaches */
    private int[] rootEdges = new int[16];
    private int rootEdgeCount;
    private final int[] edgeStart;
    private final int[] edgeEnd;
    private final long[] shallowSizes;
    private final int[] order;
    private final int[] number;
    private final int[] parent;
    private int visited;

    /**
     * The class index is memory the analysis set aside for this build; it is released by the
     * caller before the build, so it is not used here.
     */
    public DominatorTreeBuilder(HeapAnalysisBase analysis, ClassIndex reserved) {
        this.analysis = analysis;
        this.count = analysis.getObjectTotal();
        // The virtual root takes the index after the last object, so the arrays of count + 1 slots
        // hold it.
        this.root = count;
        edgeStart = new int[count];
        edgeEnd = new int[count];
        shallowSizes = new long[count];
        order = new int[count + 1];
        number = new int[count + 1];
        parent = new int[count + 1];
    }

    /**
     * Holds one retained size for each of count objects.
     */
    public static RetainedSizeStore createRetainedSizes(int count) {
        return new RetainedSizeStore(count);
    }

    public StoredDominatorTree build(ProgressTask worker) throws IOException {
        // -1 marks an object not yet reached; the walk and the loop over unreached objects test
        // for it.
        Arrays.fill(number, -1);
        depthFirst(worker);
        // After this call the successor lists are gone, because dominators() drops the edges
        // array.
        int[] dominators = dominators();
        RetainedSizeStore retainedSizes = createRetainedSizes(count);
        long[] retained = new long[count];
        // children come after their dominator in depth-first order, so a backward pass adds up
        for (int i = visited - 1; i > 0; i--) {
            // Position 0 of order is the root, so the loop stops before it; visited is count + 1
            // here, because depthFirst numbers every object.
            int object = order[i];
            retained[object] += shallowSizes[object];
            retainedSizes.setRetainedSize(object, retained[object]);
            // The root has no slot in retained, which holds only count entries; objects directly
            // below it keep their own totals.
            if (dominators[object] != root) {
                retained[dominators[object]] += retained[object];
            }
        }
        // One dominator per object, with -1 in place of the virtual root.
        ClassIndex tree = new ClassIndex(count);
        // Boxed so that Arrays.sort takes the comparator; that sort is stable, so equal sizes keep
        // index order, e.g. retained {10, 30, 10} gives 1, 0, 2.
        Integer[] bySize = new Integer[count];
        for (int i = 0; i < count; i++) {
            tree.set(i, dominators[i] == root ? -1 : dominators[i]);
            bySize[i] = Integer.valueOf(i);
        }
        Arrays.sort(bySize, new RetainedSizeOrder(retained));
        // This local hides the depth-first order field; from here on it lists objects by
        // decreasing retained size.
        int[] order = new int[count];
        for (int i = 0; i < count; i++) {
            order[i] = bySize[i].intValue();
        }
        // The retained sizes are set on the analysis before the tree is returned.
        analysis.setRetainedSizes(retainedSizes);
        return new StoredDominatorTree(analysis, tree, order);
    }

    /**
     * Numbers the objects in depth-first order from the root, reading the references of each
     * object when it is reached.
     */
    private void depthFirst(ProgressTask worker) throws IOException {
        List roots = analysis.getPendingResults();
        for (Iterator i = roots.iterator(); i.hasNext(); ) {
            HeapRecord record = (HeapRecord) i.next();
            int index = (int) record.getAddress();
            // INSTANCES results are not GC roots, and an index outside 0 to count - 1 is dropped.
            if (record.getType() != ReferenceType.INSTANCES && index >= 0 && index < count) {
                addRootEdge(index);
            }
        }
        // The root takes number 0 and has no parent.
        enter(root, -1);
        walk(0, worker);
        for (int object = 0; object < count; object++) {
            if (number[object] == -1) {
                // an object no root reaches is taken as if the root referred to it
                addRootEdge(object);
                // rootEdgeCount - 1 is the edge just added, so this walk starts only from that
                // object and numbers everything it reaches.
                walk(rootEdgeCount - 1, worker);
            }
        }
    }

    private void addRootEdge(int target) {
        if (rootEdgeCount == rootEdges.length) {
            rootEdges = grow(rootEdges);
        }
        // A root listed twice gives two edges; the second one finds its object already numbered.
        rootEdges[rootEdgeCount++] = target;
    }

    private int edgeLimit(int object) {
        return object == root ? rootEdgeCount : edgeEnd[object];
    }

    private int edgeAt(int object, int position) {
        return object == root ? rootEdges[position] : edges[position];
    }

    /**
     * Walks depth-first from the root's reference at the given position on.
     */
    private void walk(int position, ProgressTask worker) throws IOException {
        // The walk uses an explicit stack, so a long reference chain is limited by heap memory,
        // not by the thread stack.
        int[] stack = new int[16];
        int[] next = new int[16];
        int depth = 0;
        stack[0] = root;
        next[0] = position;
        while (depth >= 0) {
            int object = stack[depth];
            // next holds, for each level, the position of the next successor to follow.
            if (next[depth] < edgeLimit(object)) {
                int successor = edgeAt(object, next[depth]++);
                if (number[successor] == -1) {
                    enter(successor, object);
                    // Successors are read once, when the object is reached, so each object's edges
                    // form one unbroken run in edges.
                    readSuccessors(successor);
                    if (++depth == stack.length) {
                        // stack and next grow together, so they always have the same length.
                        stack = grow(stack);
                        next = grow(next);
                    }
                    stack[depth] = successor;
                    // For an object other than the root, the positions run from edgeStart to
                    // edgeEnd in the shared edges array.
                    next[depth] = edgeStart[successor];
                    if (visited % 1000 == 0) {
                        // The 50L keeps the product in long, because visited * 50 in int overflows
                        // above 42,949,672 objects; e.g. visited 500,000 of count 999,999 reports
                        // 25.
                        worker.reportProgress(ProgressPhase.CALCULATING_RETAINED_SIZE, visited * 50L / (count + 1));
                    }
                }
            } else {
                depth--;
            }
        }
    }

    /**
     * number and order are inverse, so order[number[x]] == x for every entered object.
     */
    private void enter(int object, int from) {
        number[object] = visited;
        order[visited++] = object;
        parent[object] = from;
    }

    private void readSuccessors(int object) throws IOException {
        // No other edge may be added during readValues, or the run of this object would mix with
        // another.
        edgeStart[object] = edgeCount;
        analysis.readValues(object, new SuccessorCollector(object));
        edgeEnd[object] = edgeCount;
    }

    private void addEdge(int target) {
        if (edgeCount == edges.length) {
            edges = grow(edges);
        }
        edges[edgeCount++] = target;
    }

    private static int[] grow(int[] array) {
        int[] grown = new int[array.length * 2];
        System.arraycopy(array, 0, grown, 0, array.length);
        return grown;
    }

    /**
     * Lengauer-Tarjan with path compression over the depth-first numbering.
     */
    private int[] dominators() {
        int size = count + 1;
        // predecessors of each object, as lists between predStart[i] and predStart[i + 1]
        int[] predStart = new int[size + 1];
        // First pass: count the predecessors of each target in the slot one after it.
        for (int object = 0; object < size; object++) {
            if (number[object] != -1) {
                // The root's successors lie in rootEdges from position 0; every other object's lie
                // in edges from edgeStart.
                for (int e = object == root ? 0 : edgeStart[object]; e < edgeLimit(object); e++) {
                    predStart[edgeAt(object, e) + 1]++;
                }
            }
        }
        // Prefix sums turn the counts into start positions; e.g. edges root to 0, root to 1, 0 to
        // 2 and 1 to 2 with count 3 give 0, 1, 2, 4, 4, so the predecessors of 2 lie at positions
        // 2 and 3.
        for (int i = 0; i < size; i++) {
            predStart[i + 1] += predStart[i];
        }
        int[] fill = new int[size];
        int[] preds = new int[predStart[size]];
        for (int object = 0; object < size; object++) {
            if (number[object] != -1) {
                for (int e = object == root ? 0 : edgeStart[object]; e < edgeLimit(object); e++) {
                    int target = edgeAt(object, e);
                    // fill counts the predecessors of target placed so far.
                    preds[predStart[target] + fill[target]++] = object;
                }
            }
        }
        // The successor lists are released before the arrays below are allocated; edgeAt must not
        // be called for other objects after this.
        edges = null;

        int[] semi = new int[size];
        int[] label = new int[size];
        int[] ancestor = new int[size];
        int[] dominator = new int[size];
        int[] bucketHead = new int[size];
        int[] bucketNext = new int[size];
        // semi starts as the depth-first number, and ancestor -1 means the object is not yet
        // linked into the forest.
        for (int i = 0; i < size; i++) {
            semi[i] = number[i];
            label[i] = i;
            ancestor[i] = -1;
            bucketHead[i] = -1;
        }
        // Scratch buffer for eval.
        int[] path = new int[16];
        // Reverse depth-first order, so every object numbered higher than w is already linked into
        // the forest.
        for (int i = visited - 1; i > 0; i--) {
            int w = order[i];
            for (int p = predStart[w]; p < predStart[w + 1]; p++) {
                int v = preds[p];
                // An object the walk never reached has no depth-first number to compare.
                if (number[v] == -1) {
                    continue;
                }
                int u = eval(v, ancestor, label, semi, path);
                if (semi[u] < semi[w]) {
                    semi[w] = semi[u];
                }
            }
            // semi holds depth-first numbers, so order turns the value back into an object.
            int semiVertex = order[semi[w]];
            bucketNext[w] = bucketHead[semiVertex];
            bucketHead[semiVertex] = w;
            int p = parent[w];
            ancestor[w] = p;
            // Every object whose semidominator is p is settled once a child of p is linked.
            for (int v = bucketHead[p]; v != -1; v = bucketNext[v]) {
                int u = eval(v, ancestor, label, semi, path);
                // If u's semidominator is not smaller, p dominates v; otherwise v shares the
                // dominator of u, and the final pass copies it.
                dominator[v] = semi[u] < semi[v] ? u : p;
            }
            // The entry of the root itself is never set and never read.
            bucketHead[p] = -1;
        }
        // Depth-first order, so dominator[dominator[w]] is already final when it is read.
        for (int i = 1; i < visited; i++) {
            int w = order[i];
            if (dominator[w] != order[semi[w]]) {
                dominator[w] = dominator[dominator[w]];
            }
        }
        return dominator;
    }

    /**
     * The object of least semidominator on the compressed path above v.
     */
    private static int eval(int v, int[] ancestor, int[] label, int[] semi, int[] path) {
        if (ancestor[v] == -1) {
            return v;
        }
        // collect the path to the topmost object that still has an ancestor, then compress top down
        int length = 0;
        int x = v;
        // For a chain v, a, b, c where c is unlinked, path holds v and a, and both then point to
        // c; c's label stays out of the minimum.
        while (ancestor[ancestor[x]] != -1) {
            if (length == path.length) {
                path = grow(path);
            }
            path[length++] = x;
            x = ancestor[x];
        }
        for (int i = length - 1; i >= 0; i--) {
            int y = path[i];
            int a = ancestor[y];
            if (semi[label[a]] < semi[label[y]]) {
                label[y] = label[a];
            }
            ancestor[y] = ancestor[a];
        }
        return label[v];
    }

    public void close() {
    }

    /**
     * Adds the strong references of one object, and the class object of its class, as its
     * successors, and takes its shallow size.
     */
    private class SuccessorCollector extends ValueVisitor {
        private final int object;

        SuccessorCollector(int object) {
            this.object = object;
        }

        public boolean visitRecord(VisitContext context) throws IOException {
            shallowSizes[object] = context.getSize();
            // A class record gets no edge to a class object, and neither does a record without a
            // source.
            if (context.getType() != RecordType.CONCRETE_CLASS && context.getSource() != null) {
                ClassBase classObject = (ClassBase) analysis.getClassObjects().get(context.getSource());
                if (classObject != null) {
                    // The object id of the class object is used directly as its index.
                    addEdge((int) classObject.getObjectId());
                }
            }
            return true;
        }

        public boolean visitReference(int index, int referenceType, boolean weak) throws IOException {
            // References outside the object range are skipped; weak references count only when
            // keepWeaklyReferenced is set.
            if (index >= 0 && index < count && (HeapAnalyzer.keepWeaklyReferenced || !weak)) {
                addEdge(index);
            }
            return true;
        }
    }

    /**
     * Orders objects by decreasing retained size.
     */
    private static class RetainedSizeOrder implements Comparator {
        private final long[] retained;

        RetainedSizeOrder(long[] retained) {
            this.retained = retained;
        }

        public int compare(Object first, Object second) {
            long a = retained[((Integer) first).intValue()];
            long b = retained[((Integer) second).intValue()];
            // Comparisons rather than subtraction, because the difference of two longs cast to int
            // could flip sign.
            return a > b ? -1 : a < b ? 1 : 0;
        }
    }
}
