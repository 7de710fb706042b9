package com.welneria.framework.gui.nodes;

import java.util.EventObject;

/**
 * A click on the link of a tree node; the node is the link (a HyperlinkAction).
 */
public class NodeActionEvent extends EventObject {
    private final Object node;

    public NodeActionEvent(Object source, Object node) {
        super(source);
        // The node is the HyperlinkAction found under the mouse.
        this.node = node;
    }

    public Object getNode() {
        return node;
    }
}
