package com.welneria.framework.gui.nodes;

import java.util.EventListener;

/**
 * Told when the link of a tree node is clicked.
 */
public interface NodeActionListener extends EventListener {
    /**
     * Called on the event thread after a left click on a link.
     */
    void nodeActivated(NodeActionEvent e);
}
