package com.zendeno.frontend.calltree.icon;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A probe payload in the call tree, such as an SQL statement, inside its payload container node.
 */
public class PayloadNode extends DefaultMutableTreeNode {

    public PayloadNode(String payload) {
        // The payload string is the user object, so the node shows it as its text.
        super(payload);
    }
}
