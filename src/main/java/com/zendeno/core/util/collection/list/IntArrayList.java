/*
 * Appends ints to an array of 16 slots that is copied into one twice as large when full, so the
 * 17th add grows it to 32. Elements occupy positions 0 to size - 1, and ElementIterator reads them
 * through get while reading size live.
 */
package com.zendeno.core.util.collection.list;

import com.zendeno.core.util.collection.IntIterator;

import java.util.Arrays;

/**
 * IntList over an int array that doubles when full.
 */
public class IntArrayList implements IntList {
    private int[] values = new int[16];
    private int size;

    public void add(int value) {
        if (size == values.length) {
            values = Arrays.copyOf(values, size * 2);
        }
        values[size++] = value;
    }

    public int get(int index) {
        checkIndex(index);
        return values[index];
    }

    public int removeAt(int index) {
        checkIndex(index);
        int result = values[index];
        // Moves the size - index - 1 later elements down one slot; removing index 0 of 3 shifts 2.
        System.arraycopy(values, index + 1, values, index, size - index - 1);
        size--;
        return result;
    }

    public int size() {
        return size;
    }

    public boolean isEmpty() {
        return size == 0;
    }

    public IntIterator iterator() {
        return new ElementIterator();
    }

    private void checkIndex(int index) {
        // Checks against size, not the array length, so free capacity slots are rejected.
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException(index + ", size " + size);
        }
    }

    private class ElementIterator implements IntIterator {
        private int position;

        public boolean hasNext() {
            return position < size;
        }

        public int next() {
            return get(position++);
        }
    }
}
