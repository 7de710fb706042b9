package com.welneria.framework.gui;

import java.awt.Component;

import javax.swing.JLayeredPane;

/**
 * A layered pane whose layers all fill the pane.
 */
public class ViewLayeredPane extends JLayeredPane {

    public void doLayout() {
        Component[] children = getComponents();
        for (int i = 0; i < children.length; i++) {
            // Every child gets the full size whatever its layer, so each layer covers the whole
            // pane.
            children[i].setBounds(0, 0, getWidth(), getHeight());
        }
    }
}
