/*
 * Lays out a mutable list of child icons in a row. The width is the sum of the children's widths
 * and the height is the tallest child's, so an empty list gives 0 x 0.
 */
package com.welneria.framework.gui;

import java.awt.Component;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * Icons painted side by side, left to right and centred vertically. The list may be changed.
 */
public class CompositeIcon implements Icon {
    /**
     * This is a raw list, and every element is cast to Icon when read. Anything else added here
     * fails with a ClassCastException only when the icon is painted or sized.
     */
    private final List icons = new ArrayList();

    public List getIcons() {
        return icons;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        int height = getIconHeight();
        for (int i = 0; i < icons.size(); i++) {
            Icon icon = (Icon) icons.get(i);
            // Centres each child vertically in the row. For example, a 10-high child in a 16-high
            // row is drawn at y + 3, and an odd gap rounds down.
            icon.paintIcon(c, g, x, y + (height - icon.getIconHeight()) / 2);
            x += icon.getIconWidth();
        }
    }

    public int getIconWidth() {
        int width = 0;
        for (int i = 0; i < icons.size(); i++) {
            width += ((Icon) icons.get(i)).getIconWidth();
        }
        return width;
    }

    public int getIconHeight() {
        int height = 0;
        for (int i = 0; i < icons.size(); i++) {
            height = Math.max(height, ((Icon) icons.get(i)).getIconHeight());
        }
        return height;
    }
}
