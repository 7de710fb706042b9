package com.zendeno.core.heap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A tree of references: each path from the root through the children is one chain of
 * references, and chains with the same beginning share their nodes.
 */
public class ReferenceChain {
    private final Reference reference;
    private final List children = new ArrayList();

    public ReferenceChain(Reference reference) {
        this.reference = reference;
    }

    /**
     * Returns the child for the reference, adding one if this node has no child with an equal
     * reference yet.
     */
    public ReferenceChain append(Reference childReference) {
        // Children are searched one by one, so each append costs time linear in the number of
        // children.
        for (int i = 0; i < children.size(); i++) {
            ReferenceChain child = (ReferenceChain) children.get(i);
            // Children are matched by Reference.equals, so equal references share one child and
            // chains with a common start merge.
            if (child.reference.equals(childReference)) {
                return child;
            }
        }
        // Only a reference not seen among the children yet opens a new branch.
        ReferenceChain child = new ReferenceChain(childReference);
        children.add(child);
        return child;
    }

    public Reference getReference() {
        return reference;
    }

    public int getChildCount() {
        return children.size();
    }

    public Iterator childIterator() {
        return children.iterator();
    }
}
