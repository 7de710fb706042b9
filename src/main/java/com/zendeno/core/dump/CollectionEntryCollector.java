/*
 * Turns each object reported while walking a linked list into a collection-content reference entry
 * and adds it to the caller's set. Entries are numbered in the order they arrive, starting from 0.
 */
package com.zendeno.core.dump;

import com.zendeno.core.heap.ReferenceType;
import com.zendeno.core.heap.ReferenceEntry;
import com.zendeno.core.heap.UpdatableReference;

import java.io.IOException;
import java.util.Set;

class CollectionEntryCollector
    implements IndexListener
{

    @Override
    public void onIndex(int objectId, boolean key)
        throws IOException
    {
        // index++ gives each element its list position. The new entry copies the list entry's
        // class id and item, and setItem then replaces the item with the element itself.
        UpdatableReference reference = new UpdatableReference(ReferenceType.COLLECTION_CONTENT, entry.getClassId(), Long.valueOf(0L), index++, entry.getItem());
        reference.setItem(owner.heap.createItem(owner.heap.getValueContext(objectId), false));
        collected.add(reference);
    }

    CollectionEntryCollector(CollectionWalker collectionWalker, ReferenceEntry listEntry, Set set)
    {
        super();
        owner = collectionWalker;
        entry = listEntry;
        collected = set;
        index = 0;
    }

    int index;
    final ReferenceEntry entry;
    final Set collected;
    final CollectionWalker owner;
}
