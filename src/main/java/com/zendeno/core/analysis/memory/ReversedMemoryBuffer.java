/*
 * Reads a mapped file whose multi-byte values are stored in the opposite byte order to native.
 * MemoryBuffer does each read and its bounds check, and the bytes are then swapped. getChar,
 * getDouble and getFloat build on the swapped short, long and int reads, so they inherit the swap.
 * putInt and putLong throw instead of writing.
 */
package com.zendeno.core.analysis.memory;

import java.io.File;
import java.io.IOException;

public class ReversedMemoryBuffer extends MemoryBuffer {
    public ReversedMemoryBuffer(File file, long capacity, boolean useMemory) throws IOException {
        super(file, capacity, useMemory);
    }

    @Override
    public int getInt(long i) {
        return Integer.reverseBytes(super.getInt(i));
    }

    @Override
    public long getLong(long i) {
        return Long.reverseBytes(super.getLong(i));
    }

    @Override
    public short getShort(long i) {
        return Short.reverseBytes(super.getShort(i));
    }

    @Override
    public char getChar(long x) {
        return (char) getShort(x);
    }

    @Override
    public double getDouble(long x) {
        return Double.longBitsToDouble(getLong(x));
    }

    @Override
    public float getFloat(long x) {
        return Float.intBitsToFloat(getInt(x));
    }

    @Override
    public void putInt(long i, int x) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void putLong(long i, long x) {
        throw new UnsupportedOperationException();
    }
}
