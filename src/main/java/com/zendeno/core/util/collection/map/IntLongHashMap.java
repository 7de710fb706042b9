package com.zendeno.core.util.collection.map;

import com.zendeno.core.util.collection.KeyTable;

import java.util.Arrays;

/**
 * Hash map from int keys to long values, such as ids to addresses; iteration is in insertion
 * order.
 */
public class IntLongHashMap extends KeyTable implements IntLongMap {
    private long[] values;

    public IntLongHashMap() {
        super(16);
        // Same length as keys, so one position indexes both arrays.
        values = new long[keys.length];
    }

    public long get(int key) {
        int position = find(key);
        // An absent key reads as 0, like a key mapped to 0.
        return position < 0 ? 0 : values[position];
    }

    public void put(int key, long value) {
        // the array is read after insert, which may have grown it
        int position = insert(key);
        values[position] = value;
    }

    public IntLongIterator iterator() {
        return new EntryIterator();
    }

    protected void grow(int capacity) {
        super.grow(capacity);
        values = Arrays.copyOf(values, capacity);
    }

    private class EntryIterator implements IntLongIterator {
        /**
         * Starts before the first entry, so next must come before key or value.
         */
        private int position = -1;

        public boolean hasNext() {
            // Entries sit at positions 0 to count - 1 in insertion order.
            return position + 1 < count;
        }

        /**
         * Only moves; key and value read the entry.
         */
        public void next() {
            if (position + 1 >= count) {
                throw new IndexOutOfBoundsException(position + 1 + " >= " + count);
            }
            position++;
        }

        public int key() {
            // put stored an int, so narrowing the stored key loses nothing.
            return (int) keys[position];
        }

        public long value() {
            return values[position];
        }
    }
}
