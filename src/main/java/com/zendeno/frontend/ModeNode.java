/*
 * Check-tree node holding one RequestTrackingMode: it passes the mode's toString and description
 * to CheckTreeNode, exposes the mode through getMode and returns null from getIcon.
 */
package com.zendeno.frontend;

import com.welneria.framework.gui.tree.CheckTreeNode;
import com.zendeno.core.config.tracking.RequestTrackingMode;

import javax.swing.Icon;
import javax.swing.tree.DefaultTreeModel;

public class ModeNode extends CheckTreeNode {
    private RequestTrackingMode mode;

    public ModeNode(DefaultTreeModel treeModel, boolean checked, RequestTrackingMode mode) {
        super(treeModel, checked, mode.toString(), mode.getDescription());
        this.mode = mode;
    }

    public RequestTrackingMode getMode() {
        return mode;
    }

    @Override
    public Icon getIcon() {
        return null;
    }
}
