/*
 * Holds one level of work on the stack that addReferenceTree drains. It keeps the chain whose
 * children are inserted next, the object handed to the new nodes, and the tree node they go under.
 * The flag is true only for the first level and lets an empty chain collapse a placeholder parent.
 */
package com.zendeno.frontend.heapwalker.outgoing.tree;

import com.zendeno.core.heap.HeapObject;
import com.zendeno.core.heap.ReferenceChain;

import javax.swing.tree.DefaultMutableTreeNode;

class PendingExpansion {
    private ReferenceChain references;
    private HeapObject object;
    private DefaultMutableTreeNode parentNode;
    private boolean expandChildren;
    final HeapReferencesView view;

    PendingExpansion(HeapReferencesView view, ReferenceChain references, HeapObject object, DefaultMutableTreeNode parentNode, boolean expandChildren) {
        this.view = view;
        this.references = references;
        this.object = object;
        this.parentNode = parentNode;
        this.expandChildren = expandChildren;
    }


    public ReferenceChain getReferences() {
        return references;
    }


    public HeapObject getObject() {
        return object;
    }


    public DefaultMutableTreeNode getParentNode() {
        return parentNode;
    }

    public boolean shouldExpand() {
        return expandChildren;
    }
}
