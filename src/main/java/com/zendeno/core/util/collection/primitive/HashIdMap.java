package com.zendeno.core.util.collection.primitive;

import com.zendeno.core.util.collection.KeyTable;

import java.util.Arrays;

/**
 * Hash map from long ids to long ids.
 */
public class HashIdMap extends KeyTable implements IdMap {
    private long[] values;

    public HashIdMap() {
        super(16);
        // Same length as keys, so one position indexes both arrays.
        values = new long[keys.length];
    }

    public void put(long key, long value) {
        // the array is read after insert, which may have grown it
        int position = insert(key);
        values[position] = value;
    }

    public long get(long key) {
        int position = find(key);
        // An unmapped key reads as 0.
        return position < 0 ? 0 : values[position];
    }

    /**
     * Keeps values as long as the key table after it grows.
     */
    protected void grow(int capacity) {
        super.grow(capacity);
        values = Arrays.copyOf(values, capacity);
    }
}
