package com.zendeno.core.util.index;

import com.zendeno.core.util.collection.IntCollection;
import com.zendeno.core.util.collection.IntIterator;
import com.zendeno.core.util.collection.list.IntArrayList;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.NoSuchElementException;

/**
 * List of object indexes kept in pages of a PageCache, so large sets live in the page store and
 * only their recently used pages in memory. Indexes are returned in the order they were put.
 */
public class IndexSet implements IndexCollection, IntCollection {
    private final PageCache cache;
    private final int pageSize;
    /**
     * Block numbers of the pages in order. Page n holds list positions n * pageSize to (n + 1) *
     * pageSize - 1.
     */
    private final IntArrayList blocks = new IntArrayList();
    private int size;

    public IndexSet(PageCache cache) {
        this.cache = cache;
        this.pageSize = cache.getPageSize();
    }

    public void put(int index) {
        // With a page size of 256, list position 256 opens a second page at offset 0.
        int offset = size % pageSize;
        if (offset == 0) {
            blocks.add(cache.newPage());
        }
        // The last page is fetched again on each put, since newPage or another set may have
        // evicted it. forWriting marks it dirty.
        cache.getPage(blocks.get(blocks.size() - 1), true)[offset] = index;
        size++;
    }

    public int size() {
        return size;
    }

    public void addAll(IntCollection other) {
        for (IntIterator it = other.iterator(); it.hasNext(); ) {
            put(it.next());
        }
    }

    public IntIterator iterator() {
        return new PageCursor();
    }

    public IntIterator indexes() {
        return iterator();
    }

    /**
     * Releases the cached pages of this list; the content stays in the page store and is read
     * back when the list is used again.
     */
    public void clear() {
        // size and blocks stay, so the list can be read back from the store.
        cache.release(blocks);
    }

    /**
     * Reads the size and the block numbers written by writeFields.
     */
    public void readFields(DataInput in) throws IOException {
        // Appends to blocks, so call it on a new, empty set.
        size = in.readInt();
        for (int i = 0, n = in.readInt(); i < n; i++) {
            blocks.add(in.readInt());
        }
    }

    /**
     * Writes the changed pages to the store first, so the store holds everything the written
     * block numbers refer to.
     */
    public void writeFields(DataOutput out) throws IOException {
        cache.flush(blocks);
        out.writeInt(size);
        out.writeInt(blocks.size());
        for (int i = 0; i < blocks.size(); i++) {
            out.writeInt(blocks.get(i));
        }
    }

    private class PageCursor implements IntIterator {
        private int position;
        private int[] page;

        public boolean hasNext() {
            return position < size;
        }

        public int next() {
            if (position >= size) {
                throw new NoSuchElementException();
            }
            int offset = position % pageSize;
            // A page is loaded at each page start. The array it returns is kept until the next
            // page start.
            if (offset == 0 || page == null) {
                page = cache.getPage(blocks.get(position / pageSize), false);
            }
            position++;
            return page[offset];
        }
    }
}
