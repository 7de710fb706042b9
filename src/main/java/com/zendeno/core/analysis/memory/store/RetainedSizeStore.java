/*
 * Keeps one retained size per object index in a long array, indexed directly with no bounds check
 * of its own. The array is saved and loaded as an int count followed by one long per object.
 */
package com.zendeno.core.analysis.memory.store;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The retained size of every object, by object index; saved as retained.dat.
 */
public class RetainedSizeStore {
    private long[] sizes;

    public RetainedSizeStore(int size) {
        sizes = new long[size];
    }

    public long getRetainedSize(int index) {
        return sizes[index];
    }

    public void setRetainedSize(int index, long retainedSize) {
        sizes[index] = retainedSize;
    }

    /**
     * Reads the sizes written by save; a file for fewer objects leaves the rest at 0.
     */
    public void load(File file) throws IOException {
        DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
        try {
            // Taking the smaller count means a file for more objects is only partly read. Example:
            // a file with 10 entries loaded into a store of 8 reads 8 longs and leaves the other
            // two unread.
            int count = Math.min(in.readInt(), sizes.length);
            for (int i = 0; i < count; i++) {
                sizes[i] = in.readLong();
            }
        } finally {
            in.close();
        }
    }

    public void save(File file) throws IOException {
        DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
        try {
            // The count goes first so that load knows how many longs follow.
            out.writeInt(sizes.length);
            for (int i = 0; i < sizes.length; i++) {
                out.writeLong(sizes[i]);
            }
        } finally {
            out.close();
        }
    }

    /**
     * Drops the sizes.
     */
    public void close() {
        // After this, every get or set throws ArrayIndexOutOfBoundsException, and save writes a
        // count of 0.
        sizes = new long[0];
    }
}
