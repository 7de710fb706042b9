/*
 * Holds one int, -1 until add; get ignores its index and each add replaces the value.
 */
package com.zendeno.core.dump;

class SingleIntSequence extends IntSequence
{
    int value;

    SingleIntSequence(int root)
    {
        super(root);
        value = -1;
    }

    @Override
    public int get(int i)
    {
        return value;
    }

    @Override
    public void add(int v)
    {
        value = v;
    }

    @Override
    public int size()
    {
        return 1;
    }
}
