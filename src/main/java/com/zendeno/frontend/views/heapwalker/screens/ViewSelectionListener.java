/*
 * Relays a choice in a reference view's selector combo box to ReferencesScreen.showView, which
 * swaps the shown view.
 */
package com.zendeno.frontend.views.heapwalker.screens;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 * Shows the reference view chosen in a view selector.
 */
class ViewSelectionListener implements ActionListener {
    private final ReferencesScreen screen;

    ViewSelectionListener(ReferencesScreen screen) {
        this.screen = screen;
    }

    public void actionPerformed(ActionEvent e) {
        // The event source is read instead of keeping a single box, because one listener serves
        // the selectors of every view, which share a model.
        Object title = ((JComboBox)e.getSource()).getSelectedItem();
        // A box with nothing selected yields null, which is ignored.
        if (title != null) {
            screen.showView(title.toString());
        }
    }
}
