package com.zendeno.frontend.views.base.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * Shows the context menu of a tree view: on a node it selects the node and shows the menu of
 * nodes, elsewhere the popup menu of the view.
 */
public abstract class TreeControllerBase extends MouseAdapter {
    private final TreeViewState view;
    private final JTree tree;

    protected TreeControllerBase(TreeViewState view, JTree tree) {
        this.view = view;
        this.tree = tree;
        // The controller registers itself as a listener, so the caller need not keep a reference
        // to it.
        tree.addMouseListener(this);
    }

    public TreeViewState getView() {
        return view;
    }

    protected abstract NodeFactory createContextMenu();

    /**
     * Both press and release are checked because platforms differ in which of the two is the popup
     * trigger.
     */
    public void mousePressed(MouseEvent e) {
        showMenu(e);
    }

    public void mouseReleased(MouseEvent e) {
        showMenu(e);
    }

    private void showMenu(MouseEvent e) {
        if (!e.isPopupTrigger()) {
            return;
        }
        TreePath path = tree.getPathForLocation(e.getX(), e.getY());
        NodeFactory menu;
        if (path != null) {
            // The node under the pointer becomes the selection first, so the node menu acts on
            // that node.
            tree.setSelectionPath(path);
            menu = createContextMenu();
        } else {
            menu = view.createPopupMenu();
        }
        // The view's createPopupMenu returns null when it has no menu; nothing is shown then.
        if (menu != null) {
            menu.createPopupMenu().show(tree, e.getX(), e.getY());
        }
    }
}
