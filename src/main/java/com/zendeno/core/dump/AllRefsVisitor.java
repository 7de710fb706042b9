/*
 * Forwards every reference found while reading one heap record to an index listener as a value,
 * never as a key. CollectionWalker uses it for the elements of object arrays.
 */
package com.zendeno.core.dump;

import com.zendeno.core.output.ValueVisitor;

import java.io.IOException;

class AllRefsVisitor extends ValueVisitor
{

    @Override
    public boolean visitReference(int targetId, int fieldIndex, boolean flag)
        throws IOException
    {
        visitor.onIndex(targetId, false);
        return true;
    }

    AllRefsVisitor(CollectionWalker collectionWalker, IndexListener listener)
    {
        super();
        owner = collectionWalker;
        visitor = listener;
    }

    final IndexListener visitor;
    final CollectionWalker owner;
}
