package com.zendeno.core.util.storage;

import com.zendeno.core.util.index.paging.PageStore;

import java.io.IOException;

/**
 * Creates the page stores behind a StorageBuffer.
 */
public interface StorageFileFactory {
    /**
     * Called once for each StorageBuffer, which closes the store it gets.
     */
    PageStore createStorageFile() throws IOException;
}
