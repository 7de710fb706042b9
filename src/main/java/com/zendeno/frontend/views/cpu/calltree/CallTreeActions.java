package com.zendeno.frontend.views.cpu.calltree;

import com.zendeno.frontend.views.base.tree.TreeActionBase;
import com.zendeno.frontend.views.base.tree.TreeNodeOwner;
import com.zendeno.frontend.views.base.tree.TreeSelectionHandler;

/**
 * The actions of the call tree on its nodes, enabled while a node is selected, as in the
 * allocation views. The selection handler selects the node again when a new tree arrives.
 */
class CallTreeActions extends TreeActionBase {

    CallTreeActions(Panel panel) {
        super(panel);
    }

    protected TreeSelectionHandler createSelectionHandler() {
        // Each call makes a new owner for the handler.
        return new TreeSelectionHandler(createTreeModel());
    }

    protected TreeNodeOwner createTreeModel() {
        // The owner wraps the call tree panel whose nodes it serves.
        return new TreeNodeOwner(getPanel());
    }

    /**
     * The call tree has no actions beyond those of every CPU tree.
     */
    protected void installActions() {
    }
}
