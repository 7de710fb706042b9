package com.welneria.framework.gui.tree;

import com.welneria.framework.gui.EmptyIcon;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * A node of a CheckTree with a check box, a text and a description.
 */
public class CheckTreeNode extends DefaultMutableTreeNode {
    /**
     * One instance is shared by all nodes; subclasses override getIcon to show another icon.
     */
    private static final Icon DEFAULT_ICON = new EmptyIcon(16, 16);

    /**
     * May be null; changes are then not reported to any model.
     */
    private final DefaultTreeModel treeModel;
    private final String description;
    private boolean checked;

    public CheckTreeNode(DefaultTreeModel treeModel, boolean checked, String text, String description) {
        super(text);
        this.treeModel = treeModel;
        this.checked = checked;
        this.description = description;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Sets the check state, with applyToChildren also of all check nodes below, and tells the tree
     * model.
     */
    public void setChecked(boolean checked, boolean applyToChildren) {
        this.checked = checked;
        if (applyToChildren) {
            // Only check nodes are followed. A child of another type stops the walk, so check
            // nodes beneath it keep their state.
            for (int i = 0; i < getChildCount(); i++) {
                TreeNode child = getChildAt(i);
                if (child instanceof CheckTreeNode) {
                    ((CheckTreeNode) child).setChecked(checked, true);
                }
            }
        }
        if (treeModel != null) {
            // Children report their change before their parent does, because the recursion comes
            // first.
            treeModel.nodeChanged(this);
        }
    }

    public String getDescription() {
        return description;
    }

    public Icon getIcon() {
        return DEFAULT_ICON;
    }
}
