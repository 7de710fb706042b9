package com.zendeno.core.analysis.memory.store;

import com.zendeno.core.analysis.memory.UnsafeMemory;
import com.zendeno.core.analysis.storage.collections.IntArray;

/**
 * Fixed-size int array in native memory, zeroed when created, for one value per object (such as
 * the class of each object) outside the Java heap. Must be closed to free the memory.
 */
public class ClassIndex implements IntArray, AutoCloseable {
    private final int size;
    private long address;

    /**
     * Throws OutOfMemoryError when the native memory cannot be had.
     */
    public ClassIndex(int size) {
        this.size = size;
        // At least 4 bytes are allocated, so even size 0 gets a nonzero address. Size 1000 takes
        // 4000 bytes.
        address = UnsafeMemory.allocateZeroed(Math.max(1, size) * 4L);
    }

    public int get(int index) {
        checkIndex(index);
        // The long multiply keeps index * 4 from overflowing for indexes of 2^29 and above.
        return UnsafeMemory.getInt(address + index * 4L);
    }

    public void set(int index, int value) {
        checkIndex(index);
        UnsafeMemory.putInt(address + index * 4L, value);
    }

    public int size() {
        return size;
    }

    /**
     * Closing twice frees the memory once.
     */
    public synchronized void close() {
        if (address != 0) {
            UnsafeMemory.free(address);
            address = 0;
        }
    }

    private void checkIndex(int index) {
        // Address 0 after close makes every later access throw instead of touching freed memory.
        if (index < 0 || index >= size || address == 0) {
            throw new IndexOutOfBoundsException(index + ", size " + size);
        }
    }
}
