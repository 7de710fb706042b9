package com.zendeno.core.analysis.storage.index;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The file offset of each object's data, for the object indexes base to base + count - 1. Offsets
 * are stored 4 bytes wide (read as unsigned) or 8 bytes wide.
 */
public class OffsetIndex {
    private final int base;
    private final int[] narrow;
    private final long[] wide;

    private OffsetIndex(int count, int base, int width) {
        this.base = base;
        // Width 4 keeps offsets in an int array; every other width uses longs.
        narrow = width == 4 ? new int[count] : null;
        wide = width == 4 ? null : new long[count];
    }

    public static OffsetIndex create(int count, int base, int width) {
        return new OffsetIndex(count, base, width);
    }

    public long getOffset(int index) {
        // The mask reads a 4-byte offset as unsigned: 3,000,000,000 is stored as a negative int
        // and read back unchanged.
        return narrow != null ? narrow[index - base] & 0xFFFFFFFFL : wide[index - base];
    }

    public void setOffset(int index, long offset) {
        if (narrow != null) {
            // The cast keeps only the low 32 bits, so offsets of 4 GiB and above need width 8.
            narrow[index - base] = (int) offset;
        } else {
            wide[index - base] = offset;
        }
    }

    /**
     * Reads the offsets written by save; the file must be for the same number of objects.
     */
    public void load(File file) throws IOException {
        DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
        try {
            int count = in.readInt();
            // Checked before any offset is set, so a mismatched file leaves the index unchanged.
            if (count != size()) {
                throw new IOException("offset index for " + count + " objects, expected " + size());
            }
            for (int i = 0; i < count; i++) {
                // The file does not record the width; it must be loaded with the width it was
                // saved with. base is added because setOffset subtracts it.
                setOffset(base + i, narrow != null ? in.readInt() : in.readLong());
            }
        } finally {
            in.close();
        }
    }

    public void save(File file) throws IOException {
        DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
        try {
            // Format: an int count, then one int or long per object, in index order from base.
            out.writeInt(size());
            for (int i = 0; i < size(); i++) {
                if (narrow != null) {
                    out.writeInt(narrow[i]);
                } else {
                    out.writeLong(wide[i]);
                }
            }
        } finally {
            out.close();
        }
    }

    /**
     * The offsets are plain Java arrays, so there is nothing to release; they stay readable.
     */
    public void close() {
    }

    private int size() {
        return narrow != null ? narrow.length : wide.length;
    }
}
