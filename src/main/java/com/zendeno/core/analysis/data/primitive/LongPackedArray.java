/*
 * Packs two ints into each long: even indexes in the low 32 bits and odd indexes in the high 32
 * bits.
 */
package com.zendeno.core.analysis.data.primitive;

/**
 * Fixed-size array of ints packed two to a long.
 */
public class LongPackedArray {
    private final long[] words;
    private final long size;

    public LongPackedArray(long size) {
        this.size = size;
        // Rounds up, so size 5 takes 3 longs.
        words = new long[(int) ((size + 1) / 2)];
    }

    public int get(int index) {
        checkIndex(index);
        // Index 3 reads word 1 shifted right by 32; the int cast drops the other half.
        return (int) (words[index >> 1] >>> ((index & 1) << 5));
    }

    public void set(int index, int value) {
        checkIndex(index);
        int shift = (index & 1) << 5;
        // Clears only the target half; masking the value keeps a negative int's sign bits out of
        // the neighbouring half.
        long word = words[index >> 1] & ~(0xFFFFFFFFL << shift);
        words[index >> 1] = word | ((value & 0xFFFFFFFFL) << shift);
    }

    public long size() {
        return size;
    }

    private void checkIndex(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException(index + ", size " + size);
        }
    }
}
