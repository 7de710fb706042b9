package com.zendeno.core.util.index;

import com.zendeno.core.util.collection.list.IntList;
import com.zendeno.core.util.index.paging.PageStore;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the most recently used pages of a PageStore in memory, at most the given number. Changed
 * pages are written back when they leave the cache. Several IndexSets may share one cache, as the
 * instance lists of all classes share the instance pool.
 */
public class PageCache {
    protected final PageStore store;
    private final int capacity;
    private final int pageSize;

    /**
     * Block number to CachedPage, least recently used first.
     */
    private final LinkedHashMap pages = new LinkedHashMap(16, 0.75f, true);

    public PageCache(int capacity, PageStore store) {
        // At least one page stays cached, so the page just added is never evicted at once.
        this.capacity = Math.max(1, capacity);
        this.store = store;
        // Four bytes per int: a 1024-byte block holds 256 ints.
        this.pageSize = store.getBlockSize() / 4;
    }

    /**
     * The number of ints in a page.
     */
    public int getPageSize() {
        return pageSize;
    }

    /**
     * Allocates a new page in the store and returns its block number; it starts out as zeros.
     */
    synchronized int newPage() {
        int block = store.allocate();
        CachedPage page = new CachedPage(new int[pageSize]);
        // Dirty, so the new block reaches the store when it leaves the cache, even if it is all
        // zeros.
        page.dirty = true;
        add(block, page);
        return block;
    }

    /**
     * Returns the ints of a page. A caller that changes them passes forWriting, and must ask again
     * after other pages were requested, since the page may have left the cache meanwhile.
     */
    synchronized int[] getPage(int block, boolean forWriting) {
        // This get also makes the block the most recently used.
        CachedPage page = (CachedPage) pages.get(Integer.valueOf(block));
        if (page == null) {
            page = new CachedPage(new int[pageSize]);
            try {
                store.read(block, page.data);
            } catch (IOException e) {
                // Wrapped as unchecked because callers such as IndexSet.put and its cursor declare
                // no IOException.
                throw new RuntimeException(e);
            }
            add(block, page);
        }
        if (forWriting) {
            page.dirty = true;
        }
        return page.data;
    }

    /**
     * Writes the changed pages among the given blocks to the store; they stay cached.
     */
    synchronized void flush(IntList blocks) {
        for (int i = 0; i < blocks.size(); i++) {
            CachedPage page = (CachedPage) pages.get(Integer.valueOf(blocks.get(i)));
            if (page != null) {
                // Uncached blocks were written back when they left the cache, so only cached ones
                // need writing.
                writeBack(blocks.get(i), page);
            }
        }
    }

    /**
     * Writes back the given blocks and drops them from the cache.
     */
    synchronized void release(IntList blocks) {
        for (int i = 0; i < blocks.size(); i++) {
            // Removed rather than read, so the next getPage loads the block from the store.
            CachedPage page = (CachedPage) pages.remove(Integer.valueOf(blocks.get(i)));
            if (page != null) {
                writeBack(blocks.get(i), page);
            }
        }
    }

    private void add(int block, CachedPage page) {
        pages.put(Integer.valueOf(block), page);
        // Walks from the eldest entry and drops entries until the capacity holds again.
        Iterator it = pages.entrySet().iterator();
        while (pages.size() > capacity) {
            Map.Entry eldest = (Map.Entry) it.next();
            it.remove();
            // Written back after removal, so the changes are kept in the store.
            writeBack(((Integer) eldest.getKey()).intValue(), (CachedPage) eldest.getValue());
        }
    }

    private void writeBack(int block, CachedPage page) {
        if (page.dirty) {
            try {
                store.write(block, page.data);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            // Cleared so a later flush or eviction does not write the same data again.
            page.dirty = false;
        }
    }

    private static class CachedPage {
        final int[] data;
        boolean dirty;

        CachedPage(int[] data) {
            this.data = data;
        }
    }
}
