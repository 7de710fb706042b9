package com.zendeno.agent.util.collection.ints;

import com.zendeno.core.util.collection.KeyTable;

import java.util.Arrays;

/**
 * Hash map from int keys to objects, such as class serial numbers to class records.
 */
public class IntObjectHashMap extends KeyTable implements IntObjectMap {
    private Object[] values;

    public IntObjectHashMap() {
        super(16);
        values = new Object[keys.length];
    }

    public Object get(int key) {
        int position = find(key);
        return position < 0 ? null : values[position];
    }

    public Object put(int key, Object value) {
        int position = insert(key);
        Object previous = values[position];
        values[position] = value;
        return previous;
    }

    protected void grow(int capacity) {
        super.grow(capacity);
        values = Arrays.copyOf(values, capacity);
    }
}
