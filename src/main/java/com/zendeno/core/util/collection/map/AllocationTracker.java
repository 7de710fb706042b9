/*
 * Maps long ids to objects by keeping a values array in step with KeyTable's key slots. find and
 * insert give the slot, while grow and move keep the array as long as the keys and its entries
 * beside their keys.
 */
package com.zendeno.core.util.collection.map;

import com.zendeno.core.util.collection.KeyTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

/**
 * Hash map from long ids to objects.
 */
public class AllocationTracker extends KeyTable implements HeapContext {
    private Object[] values;

    public AllocationTracker() {
        super(16);
        values = new Object[keys.length];
    }

    public Object get(long id) {
        int position = find(id);
        // A null result means either no mapping or a mapped null; containsKey tells them apart.
        return position < 0 ? null : values[position];
    }

    public Object put(long id, Object value) {
        int position = insert(id);
        Object previous = values[position];
        values[position] = value;
        return previous;
    }

    public Object remove(long id) {
        int position = find(id);
        if (position < 0) {
            return null;
        }
        Object previous = values[position];
        delete(id);
        // the last position is free now, whether or not its value moved
        values[count] = null;
        return previous;
    }

    public boolean containsKey(long id) {
        return find(id) >= 0;
    }

    public Collection values() {
        // Only the first count slots are copied into the new list.
        return new ArrayList(Arrays.asList(values).subList(0, count));
    }

    protected void grow(int capacity) {
        // Runs before the copy, so values ends up the new capacity long, like the keys.
        super.grow(capacity);
        values = Arrays.copyOf(values, capacity);
    }

    protected void move(int from, int to) {
        values[to] = values[from];
    }
}
