package com.welneria.framework.gui;

import java.awt.Component;
import java.awt.Graphics;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Icon;

/**
 * An icon that paints nothing; it takes up space, or stands in for an absent image.
 */
public class EmptyIcon implements Icon {
    /**
     * The digits between an underscore and the final extension, e.g. "32" in "open_32.png".
     */
    private static final Pattern SIZE = Pattern.compile("_(\\d+)\\.[a-zA-Z]+$");

    private final int width;
    private final int height;

    public EmptyIcon(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * A blank icon of the size in an image file name, e.g. 24 x 24 for "save_24.png"; 16 x 16 when
     * the name has no size.
     */
    public static EmptyIcon forName(String fileName) {
        Matcher matcher = SIZE.matcher(fileName);
        // One number gives both sides. A digit run too long for an int makes parseInt throw
        // NumberFormatException.
        int size = matcher.find() ? Integer.parseInt(matcher.group(1)) : 16;
        return new EmptyIcon(size, size);
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
    }

    public int getIconWidth() {
        return width;
    }

    public int getIconHeight() {
        return height;
    }
}
