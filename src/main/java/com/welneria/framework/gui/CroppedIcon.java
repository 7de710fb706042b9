/*
 * Shows only a width x height window of another icon, whose top left corner lies at (x, y) inside
 * that icon. The reported size is the window's, not the source's.
 */
package com.welneria.framework.gui;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * A rectangular part of another icon.
 */
public class CroppedIcon implements Icon {
    private final Icon icon;
    private final int x;
    private final int y;
    private final int width;
    private final int height;

    public CroppedIcon(Icon icon, int x, int y, int width, int height) {
        this.icon = icon;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void paintIcon(Component c, Graphics g, int px, int py) {
        // The copy is translated to (px, py) and clipped to the window. Painting the source at
        // (-x, -y) then moves the chosen part to the origin. Disposing in finally frees the copy
        // even if painting throws.
        Graphics clipped = g.create(px, py, width, height);
        try {
            icon.paintIcon(c, clipped, -x, -y);
        } finally {
            clipped.dispose();
        }
    }

    public int getIconWidth() {
        return width;
    }

    public int getIconHeight() {
        return height;
    }
}
