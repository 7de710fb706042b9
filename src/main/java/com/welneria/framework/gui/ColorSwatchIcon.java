/*
 * Paints a 12-pixel square swatch of a fixed colour with a dark grey outline.
 */
package com.welneria.framework.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * A small square filled with a colour, with a dark border.
 */
public class ColorSwatchIcon implements Icon {
    private static final int SIZE = 12;
    private final Color color;

    public ColorSwatchIcon(Color color) {
        this.color = color;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        g.setColor(color);
        g.fillRect(x, y, SIZE - 1, SIZE - 1);
        g.setColor(Color.DARK_GRAY);
        // drawRect reaches one pixel past its size, so SIZE - 1 keeps the border within the 12
        // pixels.
        g.drawRect(x, y, SIZE - 1, SIZE - 1);
    }

    public int getIconWidth() {
        return SIZE;
    }

    public int getIconHeight() {
        return SIZE;
    }
}
