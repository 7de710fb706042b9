package com.zendeno.core.output;

import java.io.IOException;
import java.util.Arrays;

/**
 * Helper class to generate indices for outgoing references.
 */
public abstract class IndexTable extends ArrayReferenceWriter {
    // indexTable[index] == -1: unused slot,
    // indexTable[index] >= 0: offset of the entry,
    // indexTable[index] <= -3: entry was written to the file, offset is -3 - indexTable[index]
    private int[] indexTable = new int[1000];
    // -1 means nothing has been written yet
    private int nextSlot = -1;
    /**
     * Highest slot holding an entry. flush writes slots 0 through this one.
     */
    private int highestSlot = -1;

    IndexTable(OutgoingReferenceWriter ofile) throws IOException {
        super(ofile);
        Arrays.fill(indexTable, -1);
    }

    @Override
    public void finish() throws IOException {
        // Writes one int per slot up to the highest used slot, then resets those slots to -1 for
        // the next item.
        if (highestSlot > -1) {
            for (int i=0; i<=highestSlot; i++)
                output.writeInt(indexTable[i]);
            final int next = highestSlot + 1;
            Arrays.fill(indexTable, 0, next, -1);
            highestSlot = -1;
        }
        nextSlot = -1;
        super.finish();
    }

    /**
     * Stores an outgoing reference offset in the cache for the given heap slot index.
     * If the slot index is -1, the next free slot is used.
     */
    @Override
    public void writeReference(int offset, int itemAddr, boolean toFile) throws IOException {
        int slot = itemAddr;
        // -1 takes the slot after the last one used. An explicit slot raises nextSlot, so later
        // automatic slots follow it.
        if (slot == -1)
            slot = ++nextSlot;
        else
            nextSlot = Math.max(nextSlot, slot);

        if (slot >= indexTable.length) {
            // Grows to twice the size, or to slot + 10 when that is larger. New slots start as
            // unused (-1).
            int[] newTable = new int[Math.max(indexTable.length * 2, slot + 10)];
            Arrays.fill(newTable, -1);
            System.arraycopy(indexTable, 0, newTable, 0, indexTable.length);
            indexTable = newTable;
        }

        if (offset == -1) {
            // Clearing a slot leaves highestSlot unchanged.
            indexTable[slot] = -1;
        } else {
            highestSlot = Math.max(highestSlot, slot);
            // Written entries are encoded as -3 - offset: offset 0 becomes -3 and offset 5 becomes
            // -8. Neither can collide with -1 or with plain offsets.
            indexTable[slot] = toFile ? -3 - offset : offset;
        }
    }
}
