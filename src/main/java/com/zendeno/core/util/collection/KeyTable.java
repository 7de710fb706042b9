package com.zendeno.core.util.collection;

import java.util.Arrays;

/**
 * Hash index of primitive keys behind the primitive sets and maps. The keys are kept in a dense
 * array in insertion order (removal moves the last key into the freed position), and an
 * open-addressing table of positions finds them. Subclasses keep their values in arrays parallel
 * to the keys and grow and move them in grow and move.
 */
public abstract class KeyTable {
    protected long[] keys;
    protected int count;

    /**
     * Position + 1 of the key whose probe sequence passes this slot; 0 for a free slot.
     */
    private int[] slots;

    protected KeyTable(int capacity) {
        int tableSize = 16;
        // The smallest power of two, at least 16, whose three quarters reach capacity. A power of
        // two lets the mask replace a modulo. For capacity 100 this is 256: 128 allows only 96,
        // 256 allows 192.
        while (tableSize / 4 * 3 < capacity) {
            tableSize <<= 1;
        }
        // At least 8 keys, so count * 2 in insert never asks grow for 0.
        keys = new long[Math.max(capacity, 8)];
        slots = new int[tableSize];
    }

    public int size() {
        return count;
    }

    /**
     * Returns the position of the key, or -1 if it is absent.
     */
    protected final int find(long key) {
        int mask = slots.length - 1;
        for (int i = hash(key) & mask; slots[i] != 0; i = (i + 1) & mask) {
            // Slots hold position + 1, so 0 can mean free.
            if (keys[slots[i] - 1] == key) {
                return slots[i] - 1;
            }
        }
        return -1;
    }

    /**
     * Returns the position of the key. A new key is appended, so the size tells whether it was
     * added.
     */
    protected final int insert(long key) {
        int mask = slots.length - 1;
        int i = hash(key) & mask;
        // The probe ends at the first free slot, and a new key takes that slot.
        for (; slots[i] != 0; i = (i + 1) & mask) {
            if (keys[slots[i] - 1] == key) {
                return slots[i] - 1;
            }
        }
        if (count == keys.length) {
            // Only the key array doubles here; the slot table is sized by the load check below.
            grow(count * 2);
        }
        keys[count] = key;
        slots[i] = ++count;
        // keeps the table at most three quarters full
        if (count > slots.length / 4 * 3) {
            // Rehash rebuilds the slots from the dense keys, so the position returned below stays
            // valid.
            rehash(slots.length * 2);
        }
        return count - 1;
    }

    /**
     * Removes the key and returns its former position, or -1 if it was absent. The last entry
     * moves into the freed position, through move for the subclass's values.
     */
    protected final int delete(long key) {
        int mask = slots.length - 1;
        int i = hash(key) & mask;
        while (slots[i] != 0 && keys[slots[i] - 1] != key) {
            i = (i + 1) & mask;
        }
        if (slots[i] == 0) {
            return -1;
        }
        int position = slots[i] - 1;
        // The hole is closed up first. The slot of the last position is looked up afterwards,
        // wherever the shift left it.
        freeSlot(i);
        int last = --count;
        if (position != last) {
            keys[position] = keys[last];
            int j = hash(keys[last]) & mask;
            // The last key is present, so this loop always reaches its slot.
            while (slots[j] != last + 1) {
                j = (j + 1) & mask;
            }
            // Only the stored position changes; the key and its hash stay the same, so the slot
            // does too.
            slots[j] = position + 1;
            move(last, position);
        }
        return position;
    }

    /**
     * Empties the table; the arrays keep their capacity.
     */
    protected void reset() {
        count = 0;
        // keys is not cleared; count alone marks which entries are live.
        Arrays.fill(slots, 0);
    }

    /**
     * Grows the key array; subclasses grow their value arrays to the same capacity.
     */
    protected void grow(int capacity) {
        // Only the keys grow; the slot table follows count, not capacity.
        keys = Arrays.copyOf(keys, capacity);
    }

    /**
     * Moves the value of one position to another after a removal.
     */
    protected void move(int from, int to) {
    }

    /**
     * Backward-shift deletion: later entries of the probe run move up, so lookups never stop at
     * the freed slot too early.
     */
    private void freeSlot(int i) {
        int mask = slots.length - 1;
        int j = i;
        while (true) {
            j = (j + 1) & mask;
            if (slots[j] == 0) {
                break;
            }
            int home = hash(keys[slots[j] - 1]) & mask;
            // the entry at j may fill i only if its home slot does not lie cyclically in (i, j]
            boolean between = i <= j ? (home > i && home <= j) : (home > i || home <= j);
            if (!between) {
                // The entry moves up into the hole, and its old slot becomes the new hole.
                slots[i] = slots[j];
                i = j;
            }
        }
        // The last hole found is the slot that ends up free.
        slots[i] = 0;
    }

    private void rehash(int tableSize) {
        slots = new int[tableSize];
        int mask = tableSize - 1;
        for (int p = 0; p < count; p++) {
            // Positions keep their order; only the slots are placed anew.
            int i = hash(keys[p]) & mask;
            while (slots[i] != 0) {
                i = (i + 1) & mask;
            }
            slots[i] = p + 1;
        }
    }

    private static int hash(long key) {
        // Spreads all 64 bits into the low bits the mask keeps, so keys that differ only in high
        // bits or are sequential don't cluster.
        key ^= key >>> 33;
        key *= 0xff51afd7ed558ccdL;
        key ^= key >>> 33;
        key *= 0xc4ceb9fe1a85ec53L;
        key ^= key >>> 33;
        // The cast keeps the low 32 bits; callers mask the result further.
        return (int) key;
    }
}
