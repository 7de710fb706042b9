/*
 * CheckTree for the request tracking dialog that keeps a reference to its dialog and overrides
 * getDragDropMode to return 0.
 */
package com.zendeno.frontend;

import com.welneria.framework.gui.tree.CheckTree;
import com.welneria.framework.gui.tree.CheckTreeModel;

class RequestTrackingTreeView extends CheckTree {
    final RequestTrackingDialog dialog;

    RequestTrackingTreeView(RequestTrackingDialog dialog, CheckTreeModel treeModel) {
        super(treeModel);
        this.dialog = dialog;
    }

    @Override
    public int getDragDropMode() {
        return 0;
    }
}
