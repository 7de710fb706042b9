/*
 * Walks hash bucket chains. For each bucket reference in an array, it follows the node chain
 * through readNodeFields and reports each finished node's key field as a key and its value as a
 * value to the listener.
 */
package com.zendeno.core.dump;

import com.zendeno.core.output.ValueVisitor;
import com.zendeno.core.util.collection.set.IntHashSet;
import com.zendeno.core.util.collection.set.IntSet;

import java.io.IOException;

class ChainVisitor extends ValueVisitor
{

    @Override
    public boolean visitReference(int targetId, int fieldIndex, boolean flag)
        throws IOException
    {
        int k;
        // Cleared once per bucket, so a node met again from another bucket is still walked, while
        // a repeat within one chain ends that walk.
        visited.clear();
        // the visited set stops the walk on cyclic chains
        for(k = targetId; k != -1 && visited.add(k);)
        {
            SearchState searchState = owner.readNodeFields(k, fieldName);
            if(searchState.finished)
            {
                visitor.onIndex(searchState.firstIndex, true);
                visitor.onIndex(searchState.lastIndex, false);
            }
            // The loop stops when the next link read from the node is -1.
            k = searchState.currentIndex;
        }

        return true;
    }

    ChainVisitor(CollectionWalker collectionWalker, String keyField, IndexListener listener)
    {
        super();
        visited = new IntHashSet();
        owner = collectionWalker;
        fieldName = keyField;
        visitor = listener;
    }

    IntSet visited;
    final String fieldName;
    final IndexListener visitor;
    final CollectionWalker owner;
}
