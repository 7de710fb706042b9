// Stand-in for the commercial grid library's cell style: colours and font style for a cell.
package com.jidesoft.grid;

import java.awt.Color;

public class CellStyle {
    private Color background;
    private Color foreground;
    private int fontStyle = -1;

    public Color getBackground() {
        return background;
    }

    public void setBackground(Color background) {
        this.background = background;
    }

    public Color getForeground() {
        return foreground;
    }

    public void setForeground(Color foreground) {
        this.foreground = foreground;
    }

    /** A java.awt.Font style, or -1 to keep the font. */
    public int getFontStyle() {
        return fontStyle;
    }

    public void setFontStyle(int fontStyle) {
        this.fontStyle = fontStyle;
    }
}
