package com.zendeno.frontend.calltree.icon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.io.File;
import java.io.PrintWriter;

import javax.swing.Icon;

/**
 * Percentage bar of a tree node. The bar is getPercentBar() pixels long; its first
 * getBarWidth(percentBar) pixels show the node's own share (inherent time, direct size) in the
 * primary color, the rest the share of nested nodes. The static bar icons are the legend keys for
 * the two parts.
 */
public class CallTreeIconBase implements Icon {

    private static final Color PRIMARY_COLOR = new Color(200, 40, 40);
    private static final Color NESTED_COLOR = new Color(240, 170, 170);
    private static final Color BORDER_COLOR = new Color(150, 150, 150);
    private static final int ICON_HEIGHT = 16;
    private static final int BAR_HEIGHT = 8;
    private static final int LEGEND_BAR_WIDTH = 16;

    /**
     * Legend key of the part of the bar that belongs to the node itself.
     */
    public static final Icon PRIMARY_BAR = new LegendBar(PRIMARY_COLOR);

    /**
     * Legend key of the part of the bar that belongs to nested nodes.
     */
    public static final Icon NESTED_BAR = new LegendBar(NESTED_COLOR);

    /**
     * The time and size legend keys reuse the two bar icons, so their legend entries show the same
     * colors as the parts of a bar.
     */
    public static final Icon INHERENT_TIME = PRIMARY_BAR;
    public static final Icon NESTED_TIME = NESTED_BAR;
    public static final Icon DIRECT_SIZE_ICON = PRIMARY_BAR;
    public static final Icon RETAINED_SIZE_ICON = NESTED_BAR;

    /**
     * Legend key of the top-level entries of a tree, matching the "Top" legend entries.
     */
    public static final String TOP_LEVEL_MARK = "Top";

    protected static final Icon emptyBar = NESTED_BAR;
    protected static final Icon filledBar = PRIMARY_BAR;

    /**
     * Length of the whole bar in pixels; a negative value is drawn with its absolute length.
     */
    protected int getPercentBar() {
        return 0;
    }

    /**
     * Length of the primary part of a bar of the given length.
     */
    protected int getBarWidth(int percentBar) {
        return 0;
    }

    public int getIconWidth() {
        // The width follows the bar length, so a node with a zero-length bar takes no room.
        return Math.abs(getPercentBar());
    }

    public int getIconHeight() {
        return ICON_HEIGHT;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        paintBar(g, x, y);
    }

    /**
     * Paints the bar vertically centered in an icon row. Without graphics nothing is painted.
     */
    protected void paintBar(Graphics g, int x, int y) {
        int length = Math.abs(getPercentBar());
        // A zero-length bar draws nothing; without this check drawRect would get a width of -1.
        if (g == null || length == 0) {
            return;
        }
        // The primary part is capped at the full length, so the nested part never gets a negative
        // width. For a length of 40 and a bar width of 10, 10 pixels are primary and 30 nested.
        int filled = Math.min(length, getBarWidth(getPercentBar()));
        // Centers the 8-pixel bar in the 16-pixel row, with 4 pixels above and 4 below.
        int barY = y + (ICON_HEIGHT - BAR_HEIGHT) / 2;
        g.setColor(PRIMARY_COLOR);
        g.fillRect(x, barY, filled, BAR_HEIGHT);
        g.setColor(NESTED_COLOR);
        g.fillRect(x + filled, barY, length - filled, BAR_HEIGHT);
        g.setColor(BORDER_COLOR);
        // drawRect covers width + 1 pixels, so length - 1 keeps the border on the bar.
        g.drawRect(x, barY, length - 1, BAR_HEIGHT - 1);
    }

    /**
     * Writes the bar as two colored HTML boxes; the directory is for subclasses that also write
     * images.
     */
    public void writeHtml(PrintWriter writer, File dir) {
        int length = Math.abs(getPercentBar());
        int filled = Math.min(length, getBarWidth(getPercentBar()));
        writeBox(writer, filled, PRIMARY_COLOR);
        writeBox(writer, length - filled, NESTED_COLOR);
    }

    private static void writeBox(PrintWriter writer, int width, Color color) {
        // Zero-width parts are left out of the HTML.
        if (width > 0) {
            // Masking drops the alpha byte, leaving the RGB digits, for example "c82828" for the
            // primary color.
            writer.print("<span style=\"display: inline-block; width: " + width + "px; height: " + BAR_HEIGHT
                    + "px; background-color: #" + Integer.toHexString(color.getRGB() & 0xffffff) + ";\"></span>");
        }
    }

    /**
     * A short bar in one color, shown in legends.
     */
    private static class LegendBar implements Icon {
        private final Color color;

        LegendBar(Color color) {
            this.color = color;
        }

        public int getIconWidth() {
            return LEGEND_BAR_WIDTH;
        }

        public int getIconHeight() {
            return ICON_HEIGHT;
        }

        public void paintIcon(Component c, Graphics g, int x, int y) {
            int barY = y + (ICON_HEIGHT - BAR_HEIGHT) / 2;
            g.setColor(color);
            g.fillRect(x, barY, LEGEND_BAR_WIDTH, BAR_HEIGHT);
            g.setColor(BORDER_COLOR);
            g.drawRect(x, barY, LEGEND_BAR_WIDTH - 1, BAR_HEIGHT - 1);
        }
    }
}
