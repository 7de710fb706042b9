/*
 * Adds up the retained sizes of a sequence's objects, leaving out each object that has a dominator
 * in the partition named by the sequence's limit. Two sets cache dominator walks so that shared
 * chains are climbed only once. unique holds dominators known to lead to such an ancestor, and
 * examined holds ones whose chain was found free of them. create picks the sequence class from the
 * expected size.
 */
package com.zendeno.core.dump;

import com.zendeno.core.analysis.HeapAnalysisBase;
import com.zendeno.core.analysis.memory.store.ClassIndex;
import com.zendeno.core.analysis.storage.collections.IntWorkList;
import com.zendeno.core.dominator.StoredDominatorTree;
import com.zendeno.core.util.collection.set.IntHashSet;
import com.zendeno.core.util.collection.set.IntSet;

import java.io.IOException;

public class SizeCalculator
{
    private final HeapAnalysisBase analysis;
    private final ClassIndex partition;
    private final IntSequence sequence;

    public SizeCalculator(HeapAnalysisBase analysis, ClassIndex partition, IntSequence sequence)
    {
        this.analysis = analysis;
        this.partition = partition;
        this.sequence = sequence;
    }

    public long totalWeight(Tick tick) throws IOException
    {
        long size = 0;
        IntSet examined = new IntHashSet();
        IntSet unique = new IntHashSet();
        try (IntWorkList path = new IntWorkList())
        {
            StoredDominatorTree tree = analysis.getDominatorTree();
            int used = sequence.size();
            int root = sequence.getLimit();
            for (int i = 0; i < used; i++)
            {
                tick.tick();
                int v = sequence.get(i);
                boolean alone = true;
                int dom = tree.getDominator(v);
                // For example, a chain v -> d1 -> d2 with partition.get(d2) == root moves d1 and
                // d2 into unique and skips v; a later object dominated by d1 then stops at its
                // first step.
                while (dom > -1)
                {
                    path.push(dom);
                    if (unique.contains(dom) || partition.get(dom) == root)
                    {
                        alone = false;
                        while (!path.isEmpty())
                        {
                            unique.add(path.pop());
                        }
                        break;
                    }
                    // An examined dominator already has a clean chain above it, so the climb stops
                    // with alone still true.
                    if (examined.contains(dom))
                    {
                        break;
                    }
                    dom = tree.getDominator(dom);
                }
                if (alone)
                {
                    size += analysis.getRetainedSize(v);
                    while (!path.isEmpty())
                    {
                        examined.add(path.pop());
                    }
                }
            }
        }
        return size;
    }

    /**
     * Sizes from 2 to 19, and also 0, get a plain array; 20 and above get a packed array.
     */
    public static IntSequence create(int root, int size)
    {
        if (size == 1)
        {
            return new SingleIntSequence(root);
        }
        else if (size < 20)
        {
            return new IntArraySequence(root, size);
        }
        else
        {
            return new PackedIntSequence(root, size);
        }
    }
}
