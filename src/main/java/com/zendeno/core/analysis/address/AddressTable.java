package com.zendeno.core.analysis.address;

import com.zendeno.core.util.collection.KeyTable;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Maps the addresses of the objects in a heap dump to their object indexes. It is kept in the
 * analysis folder as address.dat, with addresses as wide as the dump's ids.
 */
public class AddressTable extends KeyTable {
    private final int idSize;
    private int[] indexes;

    private AddressTable(int idSize, int count) {
        super(count);
        this.idSize = idSize;
        // indexes runs parallel to keys: the value for the key at a position is at the same
        // position.
        indexes = new int[keys.length];
    }

    /**
     * An empty table for about count objects.
     */
    public static AddressTable create(int idSize, int count) {
        return new AddressTable(idSize, count);
    }

    /**
     * Reads a table written by persist. The table is held in memory, so readOnly changes nothing.
     */
    public static AddressTable load(int idSize, File file, boolean readOnly) throws IOException {
        // The file holds the entry count, then one address and one index per entry, as persist
        // writes them.
        DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
        try {
            int count = in.readInt();
            AddressTable table = new AddressTable(idSize, count);
            for (int i = 0; i < count; i++) {
                // 4-byte addresses are sign-extended, as readId reads them from the dump
                long address = idSize == 4 ? in.readInt() : in.readLong();
                // Entries are inserted again, so their positions need not match those of the table
                // that wrote the file.
                table.put(address, in.readInt());
            }
            return table;
        } finally {
            in.close();
        }
    }

    /**
     * Writes the table to address.dat in the folder and returns it.
     */
    public AddressTable persist(File folder) throws IOException {
        // The name is fixed, so persisting twice into the same folder overwrites the earlier file.
        DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(new File(folder, "address.dat"))));
        try {
            out.writeInt(count);
            for (int i = 0; i < count; i++) {
                if (idSize == 4) {
                    // Only the low 32 bits are written; a sign-extended address such as -16 is
                    // written as -16 and read back as -16.
                    out.writeInt((int) keys[i]);
                } else {
                    out.writeLong(keys[i]);
                }
                out.writeInt(indexes[i]);
            }
        } finally {
            out.close();
        }
        return this;
    }

    public void put(long address, int index) {
        // the array is read after insert, which may have grown it
        int position = insert(address);
        indexes[position] = index;
    }

    /**
     * Returns the index of the object at the address, or -1 for an unknown address.
     */
    public int lookup(long address) {
        int position = find(address);
        // Callers must check for -1 before using the result as an object index.
        return position < 0 ? -1 : indexes[position];
    }

    public void close() {
        reset();
    }

    protected void grow(int capacity) {
        super.grow(capacity);
        // Keeps indexes as long as the key array, so a position returned by insert is valid in
        // both.
        indexes = Arrays.copyOf(indexes, capacity);
    }
}
