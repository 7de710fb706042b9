package com.welneria.framework.gui.model;

import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A tree node that can be written by an export (HTML, XML or CSV): a kind, attributes, and flags
 * for special nodes and selectable ones.
 */
public abstract class ExportableTreeNode extends DefaultMutableTreeNode {

    /**
     * Special nodes (e.g. placeholders) are not exported as data.
     */
    protected boolean isSpecialNode() {
        // By default no node is special.
        return false;
    }

    /**
     * Adds the node's attributes for an export.
     */
    public void addAttributes(Map attributes) {
    }

    /**
     * The kind of node, used as element name in an export.
     */
    public String getKind() {
        // Subclasses return their own element name.
        return "node";
    }

    public boolean isSelectable() {
        // Nodes are selectable unless a subclass says otherwise.
        return true;
    }
}
