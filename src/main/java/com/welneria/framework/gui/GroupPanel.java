package com.welneria.framework.gui;

import java.awt.Component;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * A panel for a group of controls; enabling or disabling it does the same to its children.
 */
public class GroupPanel extends JPanel {

    public GroupPanel(LayoutManager layout) {
        super(layout);
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Only direct children; nested containers pass it on only if their own setEnabled does.
        Component[] children = getComponents();
        for (int i = 0; i < children.length; i++) {
            children[i].setEnabled(enabled);
        }
    }
}
