package com.zendeno.frontend.views.base.tree;

import com.zendeno.frontend.tree.action.TreeNodeAction;
import com.zendeno.frontend.views.base.treeview.AbstractTreeView;

import java.util.Iterator;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * Keeps the actions of a tree view in step with the selection of its tree: the actions on nodes
 * are enabled while a node is selected. A view may add actions of its own in installActions.
 */
public abstract class TreeActionBase implements TreeSelectionListener {
    private final AbstractTreeView panel;
    private TreeSelectionHandler selectionHandler;

    public TreeActionBase(AbstractTreeView panel) {
        this.panel = panel;
    }

    /**
     * Called once the view's tree and actions exist.
     */
    public void install() {
        // The handler is created before installActions runs, so the actions can reach it through
        // getSelectionHandler.
        selectionHandler = createSelectionHandler();
        installActions();
        // Listening starts only once the actions exist. The update that follows sets their state
        // for the selection the tree already has, since no event reports that selection.
        panel.getTree().addTreeSelectionListener(this);
        update();
    }

    public void valueChanged(TreeSelectionEvent e) {
        update();
    }

    public void update() {
        // Any selected path enables the node actions, also with several nodes selected. Actions
        // that are not TreeNodeActions are left as they are.
        boolean selected = panel.getTree().getSelectionPath() != null;
        for (Iterator it = panel.getActions().iterator(); it.hasNext();) {
            Object action = it.next();
            if (action instanceof TreeNodeAction) {
                ((TreeNodeAction) action).setEnabled(selected);
            }
        }
    }

    protected abstract TreeSelectionHandler createSelectionHandler();

    protected abstract TreeNodeOwner createTreeModel();

    protected abstract void installActions();

    public AbstractTreeView getPanel() {
        return panel;
    }

    public TreeSelectionHandler getSelectionHandler() {
        return selectionHandler;
    }
}
