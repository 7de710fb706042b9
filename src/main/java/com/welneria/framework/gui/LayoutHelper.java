package com.welneria.framework.gui;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Layout adjustments.
 */
public class LayoutHelper {

    private LayoutHelper() {
    }

    /**
     * Gives the component the height of a text field, so it lines up next to one.
     */
    public static void alignHeight(JComponent component) {
        Dimension size = component.getPreferredSize();
        // Measured from a new text field on each call, so it follows the current look and feel;
        // the width is kept.
        size.height = new JTextField().getPreferredSize().height;
        // The preferred size is now fixed, so later content changes no longer alter it.
        component.setPreferredSize(size);
    }
}
