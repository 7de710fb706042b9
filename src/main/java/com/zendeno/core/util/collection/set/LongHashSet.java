/*
 * Set of longs on KeyTable. add compares count before and after insert, so a duplicate leaves
 * count unchanged and returns false. MemberIterator reads key slots 0 to count - 1 in order.
 */
package com.zendeno.core.util.collection.set;

import com.zendeno.core.util.collection.KeyTable;
import com.zendeno.core.util.collection.LongIterator;

/**
 * Hash set of long values; iteration is in insertion order.
 */
public class LongHashSet extends KeyTable implements LongSet {

    public LongHashSet() {
        this(16);
    }

    public LongHashSet(int capacity) {
        super(capacity);
    }

    public boolean add(long value) {
        int before = count;
        insert(value);
        return count > before;
    }

    public boolean contains(long value) {
        return find(value) >= 0;
    }

    public LongIterator iterator() {
        return new MemberIterator();
    }

    private class MemberIterator implements LongIterator {
        private int position;

        public boolean hasNext() {
            return position < count;
        }

        public long next() {
            if (position >= count) {
                // Fails past the last member instead of reading a slot beyond count.
                throw new IndexOutOfBoundsException(position + " >= " + count);
            }
            return keys[position++];
        }
    }
}
