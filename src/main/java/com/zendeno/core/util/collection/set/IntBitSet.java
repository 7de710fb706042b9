package com.zendeno.core.util.collection.set;

import com.zendeno.core.util.collection.IntCollection;
import com.zendeno.core.util.collection.IntIterator;

import java.util.BitSet;
import java.util.NoSuchElementException;

/**
 * Set of non-negative ints held as bits, for dense sets of object indexes. Iteration is in
 * ascending order.
 */
public class IntBitSet implements IntSet {
    private final BitSet bits;
    /**
     * Kept beside the bits, so size does not have to count them.
     */
    private int count;

    public IntBitSet() {
        bits = new BitSet();
    }

    /**
     * Reserves bits for the values below size; larger values still fit.
     */
    public IntBitSet(int size) {
        // A negative size makes BitSet throw NegativeArraySizeException.
        bits = new BitSet(size);
    }

    public boolean add(int value) {
        // Checked first, so count rises only for new members. A negative value makes BitSet throw
        // IndexOutOfBoundsException.
        if (bits.get(value)) {
            return false;
        }
        bits.set(value);
        count++;
        return true;
    }

    /**
     * Negative values are never members.
     */
    public boolean contains(int value) {
        return value >= 0 && bits.get(value);
    }

    public void clear() {
        bits.clear();
        count = 0;
    }

    public int size() {
        return count;
    }

    public void addAll(IntCollection other) {
        for (IntIterator it = other.iterator(); it.hasNext(); ) {
            add(it.next());
        }
    }

    public IntIterator iterator() {
        return new BitIterator();
    }

    private class BitIterator implements IntIterator {
        /**
         * -1 for an empty set, so hasNext is false at once.
         */
        private int next = bits.nextSetBit(0);

        public boolean hasNext() {
            return next >= 0;
        }

        public int next() {
            if (next < 0) {
                throw new NoSuchElementException();
            }
            int result = next;
            // -1 after the highest member, which ends the walk.
            next = bits.nextSetBit(next + 1);
            return result;
        }
    }
}
