/*
 * Opens the context menu of a tab when a mouse press or release is the platform's popup trigger,
 * using a fresh menu from the tab placed at the click point. On a tree, the row under the pointer
 * is selected first, so the selection matches the clicked row when the menu appears.
 */
package com.zendeno.frontend.common.components.tabs;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * Shows the context menu of a tab; a clicked tree row is selected first.
 */
class TabMenuListener extends MouseAdapter {
    private final AbstractTab tab;

    TabMenuListener(AbstractTab tab) {
        this.tab = tab;
    }

    /**
     * Both press and release call showMenu because platforms differ in which of the two events is
     * the popup trigger.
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
        if (e.getSource() instanceof JTree) {
            JTree tree = (JTree)e.getSource();
            TreePath path = tree.getPathForLocation(e.getX(), e.getY());
            // A click on empty space gives a null path and keeps the selection. An already
            // selected row is left alone, so a multiple selection that contains it survives.
            if (path != null && !tree.isPathSelected(path)) {
                tree.setSelectionPath(path);
            }
        }
        tab.createMenu().show(e.getComponent(), e.getX(), e.getY());
    }
}
