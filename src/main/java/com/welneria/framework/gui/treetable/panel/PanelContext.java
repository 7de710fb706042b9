package com.welneria.framework.gui.treetable.panel;

import javax.swing.event.ChangeListener;

/**
 * What a detail panel below a tree needs: the tree and notice of selection changes.
 */
public interface PanelContext {

    Tree getTree();

    /**
     * The listener is told each time the selected node changes.
     */
    void addSelectionListener(ChangeListener listener);

    /**
     * The tree a detail panel describes.
     */
    interface Tree {
        /**
         * Declared as Object, so panels cast to the node type they expect.
         */
        Object getSelectedNode();
    }
}
