package com.zendeno.core.util.collection.set;

import com.zendeno.core.util.collection.IntCollection;
import com.zendeno.core.util.collection.IntIterator;
import com.zendeno.core.util.collection.KeyTable;

/**
 * Hash set of any int values, -1 included. Members keep their insertion order, so they can also
 * be read by position.
 */
public class IntHashSet extends KeyTable implements IntSet {

    public IntHashSet() {
        this(16);
    }

    public IntHashSet(int capacity) {
        super(capacity);
    }

    public boolean add(int value) {
        int before = count;
        insert(value);
        // insert adds nothing for a member, so an unchanged count means a duplicate.
        return count > before;
    }

    public boolean contains(int value) {
        return find(value) >= 0;
    }

    /**
     * Returns the member at the given position, 0 to size() - 1, in insertion order.
     */
    public int get(int position) {
        // keys may be longer than count, so the bound is count, not the array length.
        if (position >= count) {
            throw new IndexOutOfBoundsException(position + " >= " + count);
        }
        // put stored an int, so narrowing the stored key loses nothing.
        return (int) keys[position];
    }

    public void clear() {
        reset();
    }

    public void addAll(IntCollection other) {
        for (IntIterator it = other.iterator(); it.hasNext(); ) {
            add(it.next());
        }
    }

    public IntIterator iterator() {
        return new MemberIterator();
    }

    private class MemberIterator implements IntIterator {
        private int position;

        public boolean hasNext() {
            return position < count;
        }

        public int next() {
            // Goes through get, so a step past the end throws IndexOutOfBoundsException.
            return get(position++);
        }
    }
}
