/*
 * Fixed-capacity int sequence backed by a plain array and filled in order by add.
 */
package com.zendeno.core.dump;

class IntArraySequence extends IntSequence
{
    private final int[] array;
    private int count;

    IntArraySequence(int root, int size)
    {
        super(root);
        array = new int[size];
    }

    @Override
    public int get(int i)
    {
        return array[i];
    }

    @Override
    public void add(int v)
    {
        array[count++] = v;
    }

    @Override
    public int size()
    {
        // Reports the capacity, not how many values were added; unfilled slots read 0.
        return array.length;
    }
}
