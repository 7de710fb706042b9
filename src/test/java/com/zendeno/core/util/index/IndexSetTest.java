/*
 * Tests IndexSet over a PageCache backed by a PageStore file. The cases cover sets sharing one
 * small cache, fields saved and read back from a reopened store, stores that delete their files,
 * and bitmaps bound to a set. A new temporary file is created before each test and deleted after
 * it.
 */
package com.zendeno.core.util.index;

import com.zendeno.core.util.collection.IntIterator;
import com.zendeno.core.util.index.paging.PageStore;
import com.zendeno.core.util.storage.BufferedIntCollection;
import com.zendeno.core.util.storage.StorageBuffer;
import com.zendeno.core.util.storage.StorageFileFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class IndexSetTest {
    private File file;

    @Before
    public void createFile() throws IOException {
        file = File.createTempFile("jset", ".dat");
    }

    @After
    public void deleteFile() {
        file.delete();
    }

    /**
     * For count 3 and factor 5 it expects 0, 5 and 10, and then no further element.
     */
    private static void assertMembers(IntIterator it, int count, int factor) {
        for (int i = 0; i < count; i++) {
            assertTrue(it.hasNext());
            assertEquals(i * factor, it.next());
        }
        assertFalse(it.hasNext());
    }

    @Test
    public void setsSharingSmallCacheKeepTheirOrderAcrossBlocksAndAfterClear() throws IOException {
        // 4 ints per block and 2 pages in memory, so nearly every page goes through the file
        PageStore store = PageStore.open(file, 16, false);
        // The cache holds two pages for both sets together, so their pages keep pushing each other
        // out.
        PageCache cache = new PageCache(2, store);
        IndexSet first = new IndexSet(cache);
        IndexSet second = new IndexSet(cache);
        for (int i = 0; i < 1000; i++) {
            first.put(i);
            second.put(i * 3);
        }
        assertEquals(1000, first.size());
        assertMembers(first.iterator(), 1000, 1);
        // indexes is expected to give the same ascending members as iterator.
        assertMembers(second.indexes(), 1000, 3);

        first.clear();
        assertMembers(first.iterator(), 1000, 1);
        store.close();
    }

    @Test
    public void savedSetIsReadBackFromReopenedStore() throws IOException {
        PageStore store = PageStore.open(file, 64, true);
        IndexSet set = new IndexSet(new PageCache(5000, store));
        for (int i = 0; i < 100; i++) {
            set.put(i * 5);
        }
        ByteArrayOutputStream fields = new ByteArrayOutputStream();
        // Only the fields go to the byte stream; the members stay in the pages of the file, which
        // is closed here and reopened below.
        set.writeFields(new DataOutputStream(fields));
        store.close();

        PageStore reopened = PageStore.openExisting(file);
        // With a cache of one page, the members have to be loaded from the reopened file.
        IndexSet loaded = new IndexSet(new PageCache(1, reopened));
        loaded.readFields(new DataInputStream(new ByteArrayInputStream(fields.toByteArray())));
        assertEquals(100, loaded.size());
        assertMembers(loaded.iterator(), 100, 5);
        reopened.close();
    }

    @Test
    public void temporaryStoresDeleteTheirFiles() throws IOException {
        // setDeleteOnClose returns the store, so the call chains into close, which deletes the
        // file.
        PageStore.open(file, PageStore.DEFAULT_BLOCK_SIZE, false).setDeleteOnClose(true).close();
        assertFalse(file.exists());

        // An array, because the anonymous factory cannot assign a local variable; it captures the
        // file that the buffer creates.
        final File[] created = new File[1];
        StorageBuffer buffer = new StorageBuffer(64, new StorageFileFactory() {
            public PageStore createStorageFile() throws IOException {
                created[0] = File.createTempFile("jcc", ".dat");
                return PageStore.open(created[0], 32, false).setDeleteOnClose(true);
            }
        });
        BufferedIntCollection collection = new BufferedIntCollection(buffer);
        IndexSet source = new IndexSet(new PageCache(1, PageStore.open(file, 16, false)));
        for (int i = 0; i < 500; i++) {
            source.put(i * 2);
        }
        // The collection copies the members out of the set. created[0] is read after close, so the
        // test expects the factory to have been called.
        collection.addAll(source);
        assertMembers(collection.iterator(), 500, 2);
        buffer.close();
        // Closing the buffer closes the store the factory made, and that store's file is deleted.
        assertFalse(created[0].exists());
    }

    @Test
    public void bitmapBoundToSetContainsItsMembers() throws IOException {
        IndexSet set = new IndexSet(new PageCache(4, PageStore.open(file, 16, false)));
        set.put(9);
        set.put(3);
        // After bind the bitmap holds exactly the members 9 and 3; it contains neither 4 nor any
        // negative value.
        IndexBitmap bitmap = IndexBitmaps.create(set.size(), 100);
        bitmap.bind(set);
        assertEquals(2, bitmap.size());
        assertTrue(bitmap.contains(9));
        assertFalse(bitmap.contains(4));
        assertFalse(bitmap.contains(-1));
    }
}
