/*
 * Fixed-capacity int sequence stored in a LongPackedArray and filled in order by add, which throws
 * once every slot is used.
 */
package com.zendeno.core.dump;

import com.zendeno.core.analysis.data.primitive.LongPackedArray;

class PackedIntSequence extends IntSequence
{
    private final LongPackedArray packed;
    private int count;

    PackedIntSequence(int root, int size)
    {
        super(root);
        packed = new LongPackedArray(size);
    }

    @Override
    public int get(int i)
    {
        return packed.get(i);
    }

    @Override
    public void add(int v)
    {
        if (count >= packed.size())
        {
            throw new IndexOutOfBoundsException();
        }
        packed.set(count++, v);
    }

    @Override
    public int size()
    {
        // Returns the capacity as an int, not the number of values added.
        return (int) packed.size();
    }
}
