package com.zendeno.core.util.storage;

import com.zendeno.core.util.index.PageCache;
import com.zendeno.core.util.index.paging.PageStore;

import java.io.IOException;

/**
 * A page cache over a page store of its own, made by the factory, with about size bytes of
 * pages in memory. Closing it closes the store, which deletes a temporary store's file.
 */
public class StorageBuffer extends PageCache implements AutoCloseable {

    public StorageBuffer(int size, StorageFileFactory factory) throws IOException {
        // Each buffer gets a store of its own from the factory, and close closes that store.
        this(size, factory.createStorageFile());
    }

    private StorageBuffer(int size, PageStore store) {
        // Integer division turns bytes into pages: 1,000,000 bytes over 4096-byte blocks gives 244
        // pages, and a size below one block gives 0.
        super(size / store.getBlockSize(), store);
    }

    public void close() throws IOException {
        store.close();
    }
}
