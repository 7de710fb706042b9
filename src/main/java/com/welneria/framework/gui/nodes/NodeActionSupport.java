package com.welneria.framework.gui.nodes;

import com.welneria.framework.gui.hyperlink.HyperlinkAction;
import com.welneria.framework.gui.tree.BaseTreeNode;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * Makes the links in the nodes of a tree or tree table clickable. A node has a link if it is a
 * HyperlinkAction or if one of its children (BaseTreeNode.getChildren) is; a click on such a node
 * activates its first link.
 */
public class NodeActionSupport {

    /**
     * This class only has static members.
     */
    private NodeActionSupport() {
    }

    /**
     * One handler serves clicks and movement, the latter to set the cursor.
     */
    public static void install(JComponent component, NodeActionListener listener) {
        LinkHandler handler = new LinkHandler(component, listener);
        component.addMouseListener(handler);
        component.addMouseMotionListener(handler);
    }

    /**
     * The link of the node at a point of the component, or null.
     */
    static HyperlinkAction findLink(JComponent component, MouseEvent e) {
        Object node = null;
        if (component instanceof JTree) {
            // The path is null where no row is hit.
            TreePath path = ((JTree) component).getPathForLocation(e.getX(), e.getY());
            node = path != null ? path.getLastPathComponent() : null;
        } else if (component instanceof JTable) {
            JTable table = (JTable) component;
            int row = table.rowAtPoint(e.getPoint());
            int column = table.columnAtPoint(e.getPoint());
            // rowAtPoint and columnAtPoint give -1 outside the table. In a tree table the cell
            // value is the node.
            node = row >= 0 && column >= 0 ? table.getValueAt(row, column) : null;
        }
        if (node instanceof HyperlinkAction) {
            return (HyperlinkAction) node;
        }
        // The first HyperlinkAction child, in child order, is the link.
        if (node instanceof BaseTreeNode) {
            List children = ((BaseTreeNode) node).getChildren();
            for (int i = 0; i < children.size(); i++) {
                if (children.get(i) instanceof HyperlinkAction) {
                    return (HyperlinkAction) children.get(i);
                }
            }
        }
        return null;
    }

    static class LinkHandler extends MouseAdapter {
        private final JComponent component;
        private final NodeActionListener listener;

        LinkHandler(JComponent component, NodeActionListener listener) {
            this.component = component;
            this.listener = listener;
        }

        public void mouseClicked(MouseEvent e) {
            HyperlinkAction link = findLink(component, e);
            // Only the left button activates a link.
            if (link != null && e.getButton() == MouseEvent.BUTTON1) {
                listener.nodeActivated(new NodeActionEvent(component, link));
            }
        }

        public void mouseMoved(MouseEvent e) {
            // A null cursor makes the component use its parent's cursor. This is set on every
            // move.
            component.setCursor(findLink(component, e) != null ? Cursor.getPredefinedCursor(Cursor.HAND_CURSOR) : null);
        }
    }
}
