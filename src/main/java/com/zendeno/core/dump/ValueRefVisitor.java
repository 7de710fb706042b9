/*
 * Reports every reference read from a record, here the values array of a packed tree node, to the
 * index listener flagged as a value, not a key.
 */
package com.zendeno.core.dump;

import com.zendeno.core.output.ValueVisitor;

import java.io.IOException;

class ValueRefVisitor extends ValueVisitor
{

    @Override
    public boolean visitReference(int targetId, int fieldIndex, boolean flag)
        throws IOException
    {
        visitor.onIndex(targetId, false);
        return true;
    }

    ValueRefVisitor(CollectionWalker collectionWalker, IndexListener listener)
    {
        super();
        owner = collectionWalker;
        visitor = listener;
    }

    final IndexListener visitor;
    final CollectionWalker owner;
}
