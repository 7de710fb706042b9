/*
 * Base for int sequences that carry a limit fixed at construction, which SizeCalculator compares
 * against partition values.
 */
package com.zendeno.core.dump;

public abstract class IntSequence
{
    int limit;

    IntSequence(int root)
    {
        this.limit = root;
    }

    public int getLimit()
    {
        return limit;
    }

    public abstract int size();

    public abstract int get(int i);

    public abstract void add(int v);
}
