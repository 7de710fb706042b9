package com.zendeno.core.util.collection.map;

import com.zendeno.core.util.collection.KeyTable;

import java.util.Arrays;

/**
 * Hash map from long keys to int values, such as addresses to ids.
 */
public class ActionHost extends KeyTable implements LongIntMap {
    private int[] values;

    /**
     * Same length as keys, so one position from find or insert indexes both arrays.
     */
    public ActionHost() {
        super(16);
        values = new int[keys.length];
    }

    public int get(long key) {
        int position = find(key);
        // An absent key reads as 0, like a key mapped to 0.
        return position < 0 ? 0 : values[position];
    }

    public void put(long key, int value) {
        // the array is read after insert, which may have grown it
        int position = insert(key);
        values[position] = value;
    }

    /**
     * Keeps values as long as the key table after it grows.
     */
    protected void grow(int capacity) {
        super.grow(capacity);
        values = Arrays.copyOf(values, capacity);
    }
}
