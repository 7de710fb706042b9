/*
 * Shows a tree with a check box beside each CheckTreeNode and turns presses on the box and the
 * space key into toggles. Both input paths go through toggle, which flips the node and every check
 * node below it via setChecked; the node then notifies the model, so the shared renderer repaints
 * with the new state. Tool tips come from the node descriptions.
 */
package com.welneria.framework.gui.tree;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * A tree whose CheckTreeNodes show a check box. A click on the box or the space key toggles the
 * node and the nodes below it; the description shows as tool tip. The root is hidden.
 */
public class CheckTree extends JTree {
    /** Nodes cannot be dragged. */
    public static final int DRAG_DROP_NONE = 0;
    /** Nodes can be dragged. */
    public static final int DRAG_DROP_MOVE = 1;

    public CheckTree(CheckTreeModel model) {
        super(model);
        setRootVisible(false);
        setShowsRootHandles(true);
        setCellRenderer(new CheckRenderer());
        // getDragDropMode is called during construction, so a subclass override runs before that
        // subclass's own fields are set. Returning DRAG_DROP_NONE turns dragging off.
        setDragEnabled(getDragDropMode() != DRAG_DROP_NONE);
        // Without this registration, JTree is never asked for per-node tips through
        // getToolTipText(MouseEvent).
        ToolTipManager.sharedInstance().registerComponent(this);
        addMouseListener(new CheckMouseHandler());
        addKeyListener(new CheckKeyHandler());
    }

    public int getDragDropMode() {
        return DRAG_DROP_MOVE;
    }

    public String getToolTipText(MouseEvent e) {
        TreePath path = getPathForLocation(e.getX(), e.getY());
        if (path != null && path.getLastPathComponent() instanceof CheckTreeNode) {
            return ((CheckTreeNode) path.getLastPathComponent()).getDescription();
        }
        return null;
    }

    private void toggle(TreePath path) {
        if (path != null && path.getLastPathComponent() instanceof CheckTreeNode) {
            CheckTreeNode node = (CheckTreeNode) path.getLastPathComponent();
            node.setChecked(!node.isChecked(), true);
        }
    }

    class CheckMouseHandler extends MouseAdapter {
        public void mousePressed(MouseEvent e) {
            TreePath path = getPathForLocation(e.getX(), e.getY());
            Rectangle bounds = path != null ? getPathBounds(path) : null;
            // Only presses left of the box's right edge toggle. For example, with row bounds at x
            // 40 and a 20-pixel box, presses below x 60 toggle, while a press on the text only
            // selects the row.
            if (bounds != null && e.getX() < bounds.x + new JCheckBox().getPreferredSize().width) {
                toggle(path);
            }
        }
    }

    class CheckKeyHandler extends KeyAdapter {
        public void keyPressed(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_SPACE) {
                toggle(getSelectionPath());
                // Consumed so that the tree's own key bindings do not also handle the space press.
                e.consume();
            }
        }
    }

    static class CheckRenderer extends JPanel implements TreeCellRenderer {
        private final JCheckBox checkBox = new JCheckBox();
        private final JLabel label = new JLabel();

        CheckRenderer() {
            super(new BorderLayout());
            setOpaque(false);
            checkBox.setOpaque(false);
            add(checkBox, BorderLayout.WEST);
            add(label, BorderLayout.CENTER);
        }

        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                                                      boolean leaf, int row, boolean hasFocus) {
            // One panel is reused for every row, so each call resets the box, icon and colors set
            // for the previous row.
            label.setText(String.valueOf(value));
            if (value instanceof CheckTreeNode) {
                CheckTreeNode node = (CheckTreeNode) value;
                checkBox.setVisible(true);
                checkBox.setSelected(node.isChecked());
                label.setIcon(node.getIcon());
            } else {
                checkBox.setVisible(false);
                label.setIcon(null);
            }
            // Only the label paints the selection background, and only when selected; the panel
            // stays transparent.
            label.setOpaque(selected);
            label.setBackground(UIManager.getColor("Tree.selectionBackground"));
            label.setForeground(UIManager.getColor(selected ? "Tree.selectionForeground" : "Tree.textForeground"));
            return this;
        }
    }
}
