/*
 * Appends longs to an array of 16 slots that doubles when full, so the 17th add copies into 32;
 * get accepts only indexes below size, never free capacity slots.
 */
package com.zendeno.core.util.collections.primitive;

import java.util.Arrays;

/**
 * LongList over a long array that doubles when full.
 */
public class LongArrayList implements LongList {
    private long[] values = new long[16];
    private int size;

    public void add(long value) {
        if (size == values.length) {
            values = Arrays.copyOf(values, size * 2);
        }
        values[size++] = value;
    }

    public long get(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException(index + ", size " + size);
        }
        return values[index];
    }

    public int size() {
        return size;
    }
}
