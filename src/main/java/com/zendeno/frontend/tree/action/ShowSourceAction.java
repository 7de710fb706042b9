/*
 * Opens the source for the selected call-tree node: it reads the node's class location, method and
 * session settings and passes them, with the view's parent frame, to the application singleton's
 * code-location opener. It starts disabled and acts only on the lead selection.
 */
package com.zendeno.frontend.tree.action;

import com.zendeno.config.SessionConfig;
import com.zendeno.core.heap.CodeLocation;
import com.zendeno.core.heap.MethodInfo;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.calltree.icon.CallTreeNode;
import com.zendeno.frontend.calltree.icon.TreeView;

import javax.swing.Icon;
import javax.swing.tree.TreePath;

public class ShowSourceAction extends TreeNodeAction {

    private static final Icon SOURCE_ICON = Dialogs.loadIcon("source_16.png");
    private TreeView view;

    public ShowSourceAction(TreeView cmp) {
        this.view = cmp;
        putValue(NAME, "Show Source");
        putValue(SHORT_DESCRIPTION, "Show source code of the selected node");
        putValue(SMALL_ICON, SOURCE_ICON);
        setEnabled(false);

    }

    @Override
    public void applyToPath(TreePath path) {
        // The selected node must be a CallTreeNode; any other node type makes this cast throw.
        CallTreeNode node = (CallTreeNode) path.getLastPathComponent();
        CodeLocation location = node.getClassInfo();
        MethodInfo method = node.getMethodInfo();
        SessionConfig config = node.getNodeSettings();
        FrontendApplication.getInstance().openCodeLocationCurrentWindow(view.getParentFrame(), location, method, config);
    }
}
