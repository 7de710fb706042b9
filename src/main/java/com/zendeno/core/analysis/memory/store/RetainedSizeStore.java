package com.zendeno.core.analysis.memory.store;

import com.zendeno.core.analysis.memory.UnsafeMemory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The retained size of every object, by object index, in native memory; saved as retained.dat.
 * Must be closed to free the memory.
 */
public class RetainedSizeStore {
    private final int size;
    private long address;

    public RetainedSizeStore(int size) {
        this.size = size;
        address = UnsafeMemory.allocateZeroed(Math.max(1, size) * 8L);
    }

    public long getRetainedSize(int index) {
        checkIndex(index);
        return UnsafeMemory.getLong(address + index * 8L);
    }

    public void setRetainedSize(int index, long retainedSize) {
        checkIndex(index);
        UnsafeMemory.putLong(address + index * 8L, retainedSize);
    }

    /**
     * Reads the sizes written by save; a file for fewer objects leaves the rest at 0.
     */
    public void load(File file) throws IOException {
        DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
        try {
            int count = Math.min(in.readInt(), size);
            for (int i = 0; i < count; i++) {
                setRetainedSize(i, in.readLong());
            }
        } finally {
            in.close();
        }
    }

    public void save(File file) throws IOException {
        DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
        try {
            out.writeInt(size);
            for (int i = 0; i < size; i++) {
                out.writeLong(getRetainedSize(i));
            }
        } finally {
            out.close();
        }
    }

    public synchronized void close() {
        if (address != 0) {
            UnsafeMemory.free(address);
            address = 0;
        }
    }

    private void checkIndex(int index) {
        if (index < 0 || index >= size || address == 0) {
            throw new IndexOutOfBoundsException(index + ", size " + size);
        }
    }
}
