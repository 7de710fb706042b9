package com.zendeno.core.dominator;

import com.zendeno.core.analysis.HeapAnalysisBase;
import com.zendeno.core.analysis.memory.store.ClassIndex;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The dominator of every object of an analysis, kept in dominator.dat of the analysis folder. An
 * object directly below the GC roots has the dominator -1. The objects dominated by one object are
 * found as a run of a tag array that holds dominator + 2 for each object in ascending order, with
 * the objects in a parallel array; within a run the objects come by decreasing retained size.
 */
public class StoredDominatorTree {
    private static final String FILE_NAME = "dominator.dat";

    private final HeapAnalysisBase analysis;
    private final ClassIndex dominators;
    private ClassIndex tags;
    private ClassIndex objects;

    /**
     * Reads the tree stored for the analysis.
     */
    public StoredDominatorTree(HeapAnalysisBase analysis) throws IOException {
        this.analysis = analysis;
        DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(new File(analysis.getAnalysisFolder(), FILE_NAME))));
        try {
            // File layout: the count, then count dominators, then count objects in run order.
            int count = in.readInt();
            dominators = new ClassIndex(count);
            for (int i = 0; i < count; i++) {
                dominators.set(i, in.readInt());
            }
            tags = new ClassIndex(count);
            objects = new ClassIndex(count);
            // The dominators are read in full first, because each tag is computed from the
            // dominator of an object that may come later.
            for (int i = 0; i < count; i++) {
                int object = in.readInt();
                objects.set(i, object);
                // Tags are not stored but rebuilt from the dominators, so the runs come back in
                // the order they were saved.
                tags.set(i, dominators.get(object) + 2);
            }
        } finally {
            in.close();
        }
    }

    /**
     * The objects of each run keep the order they have in order, the objects by decreasing retained
     * size.
     */
    StoredDominatorTree(HeapAnalysisBase analysis, ClassIndex dominators, int[] order) {
        this.analysis = analysis;
        this.dominators = dominators;
        int count = dominators.size();
        // a counting sort by tag, which keeps the given order within each tag
        int[] starts = new int[count + 3];
        // For dominators {-1, 0, 0}, tags are {1, 2, 2}; starts become 0, 0, 1, 3, 3, 3, so tag 1
        // starts at 0 and tag 2 at 1.
        for (int i = 0; i < count; i++) {
            starts[dominators.get(i) + 3]++;
        }
        for (int i = 1; i < starts.length; i++) {
            starts[i] += starts[i - 1];
        }
        tags = new ClassIndex(count);
        objects = new ClassIndex(count);
        for (int i = 0; i < count; i++) {
            int object = order[i];
            int tag = dominators.get(object) + 2;
            // Objects come in the order given, so each run keeps decreasing retained size; order
            // 0, 2, 1 gives objects 0, 2, 1.
            int position = starts[tag]++;
            tags.set(position, tag);
            objects.set(position, object);
        }
    }

    /**
     * The dominator of the object, -1 for an object directly below the GC roots.
     */
    public int getDominator(int index) {
        return dominators.get(index);
    }

    /**
     * The objects the given object dominates directly; -1 gives the objects directly below the GC
     * roots.
     */
    public int[] getDominated(int index) {
        // Passing -1 looks up tag 1, the run of objects directly below the GC roots.
        RunCursor cursor = new RunCursor(index, tags);
        int count = 0;
        int[] result = new int[4];
        while (cursor.hasMore()) {
            if (count == result.length) {
                int[] grown = new int[count * 2];
                System.arraycopy(result, 0, grown, 0, count);
                result = grown;
            }
            result[count++] = cursor.next(tags, objects);
        }
        // The result is trimmed to its length, and is empty when the object dominates nothing.
        int[] children = new int[count];
        System.arraycopy(result, 0, children, 0, count);
        return children;
    }

    public void save() throws IOException {
        DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(new File(analysis.getAnalysisFolder(), FILE_NAME))));
        try {
            // The reading constructor expects exactly this layout; changing the order of writes
            // breaks reading.
            out.writeInt(dominators.size());
            for (int i = 0; i < dominators.size(); i++) {
                out.writeInt(dominators.get(i));
            }
            // Objects are written in run order, which is what keeps the runs after reading.
            for (int i = 0; i < objects.size(); i++) {
                out.writeInt(objects.get(i));
            }
        } finally {
            out.close();
        }
    }

    public void close() {
        // All three indices are released, so the tree cannot be queried afterwards.
        dominators.close();
        tags.close();
        objects.close();
    }
}
