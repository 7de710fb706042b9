/*
 * When the window opens, puts keyboard focus in the filter's text field if the owner shows one,
 * and in the tree otherwise.
 */
package com.welneria.framework.gui.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FocusOnOpenListener extends WindowAdapter {
    final TreeSelectionPanel owner;

    FocusOnOpenListener(TreeSelectionPanel owner) {
        this.owner = owner;
    }

    public void windowOpened(WindowEvent e) {
        if (owner.hasFilterField()) {
            owner.filterField.getTextField().requestFocus();
        } else {
            owner.tree.requestFocus();
        }
    }
}
