package com.zendeno.core.util.index;

import com.zendeno.core.util.collection.IntIterator;
import com.zendeno.core.util.collection.set.IntBitSet;

/**
 * Bitmap over the object indexes of a heap, for fast membership tests on an object set.
 */
public class IndexBitmap extends IntBitSet {

    /**
     * Package-private; created through IndexBitmaps.create.
     */
    IndexBitmap(int size) {
        super(size);
    }

    /**
     * Adds every index of the set.
     */
    public void bind(IndexCollection set) {
        // Each index goes through add, so a duplicate counts once.
        for (IntIterator it = set.indexes(); it.hasNext(); ) {
            add(it.next());
        }
    }
}
