/*
 * Decides for each row how a tree cell is painted. A node that is not an ObjectNode goes to the
 * wrapped renderer, and an ObjectNode without an item becomes an empty label. An object node gets
 * a label with its full name, object id, retained size and optional percent, plus the icon the
 * display gives for it.
 */
package com.zendeno.frontend.common.tree.view;

import com.zendeno.frontend.objectset.tree.ObjectNode;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

/**
 * Paints the object rows of an object set tree: the class of the object with its share of the
 * heap. Other rows go to the renderer of the view.
 */
class ObjectRowRenderer extends DefaultTreeCellRenderer {
    private final AbstractTreeDisplay display;
    private final TreeCellRenderer renderer;

    ObjectRowRenderer(AbstractTreeDisplay display, TreeCellRenderer renderer) {
        this.display = display;
        this.renderer = renderer;
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        if (!(value instanceof ObjectNode)) {
            return renderer.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        }
        ObjectNode node = (ObjectNode)value;
        if (node.getItem() == null) {
            return super.getTreeCellRendererComponent(tree, "", selected, expanded, leaf, row, hasFocus);
        }
        String percent = node.getPercentText();
        // Example: name java.lang.String, id 42, 1024 bytes and percent text 12.5 give
        // "java.lang.String [42]  1024 bytes (12.5 %)". An empty percent text drops the bracketed
        // part.
        String text = node.getFullName() + " [" + node.getItem().getObjectId() + "]  " + node.getItem().getRetainedSize() + " bytes" + (percent.length() > 0 ? " (" + percent + " %)" : "");
        super.getTreeCellRendererComponent(tree, text, selected, expanded, leaf, row, hasFocus);
        // The icon is set after the call to super so that it replaces the default leaf or folder
        // icon super chose.
        setIcon(display.getNodeIcon(value));
        return this;
    }
}
