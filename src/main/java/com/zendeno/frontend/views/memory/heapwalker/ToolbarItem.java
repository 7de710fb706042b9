package com.zendeno.frontend.views.memory.heapwalker;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Wraps a component of a view's tool bar, so the view can hide it together with its gap.
 */
public class ToolbarItem extends JPanel {

    public ToolbarItem(JComponent component) {
        super(new BorderLayout());
        setOpaque(false);
        add(component, BorderLayout.CENTER);
    }
}
