/*
 * Opens a bytecode view for the selected call-tree node: it reads the node's class location,
 * method and session settings and hands them, with the view's parent frame, to the application
 * singleton. It starts disabled and acts only on the lead selection.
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

public class ShowBytecodeAction extends TreeNodeAction {
    
    private static final Icon BYTECODE_ICON = Dialogs.loadIcon("bytecode_16.png");
    private TreeView view;
    
    public ShowBytecodeAction(TreeView cmp) {
        this.view = cmp;
        putValue(NAME, "Show Bytecode");
        putValue(SHORT_DESCRIPTION, "Show bytecode of the selected node");
        putValue(SMALL_ICON, BYTECODE_ICON);
        setEnabled(false);
    }
    
    @Override
    public void applyToPath(TreePath path) {
        // The selected node must be a CallTreeNode; any other node type makes this cast throw.
        CallTreeNode node = (CallTreeNode) path.getLastPathComponent();
        CodeLocation location = node.getClassInfo();
        MethodInfo method = node.getMethodInfo();
        SessionConfig config = node.getNodeSettings();
        FrontendApplication.getInstance().showBytecode(view.getParentFrame(), location, method, config);
    }
}
