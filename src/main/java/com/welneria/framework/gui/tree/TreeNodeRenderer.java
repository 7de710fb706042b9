/*
 * Cell renderer that shows the folder icons from Icons for open and closed nodes and keeps a
 * reference to the owning panel.
 */
package com.welneria.framework.gui.tree;

import com.welneria.framework.gui.Icons;
import com.welneria.framework.gui.renderer.BasicTreeCellRenderer;

public class TreeNodeRenderer extends BasicTreeCellRenderer {
    final TreeSelectionPanel owner;

    public TreeNodeRenderer(TreeSelectionPanel owner) {
        this.owner = owner;
        setOpenIcon(Icons.FOLDER_OPEN);
        setClosedIcon(Icons.FOLDER_CLOSED);
    }
}
