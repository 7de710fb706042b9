// Stand-in for the graph library's node realizer: position, size, fill colour and label of a node,
// and its painting. Each new node gets a copy of the graph's default realizer (see createCopy).
package b.j;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

public class qr {
    private static final int PADDING = 6;

    private double centerX;
    private double centerY;
    private double width = 30;
    private double height = 30;
    private Color fill = Color.WHITE;
    private final pz label = new pz();

    /**
     * A realizer with the settings of this one and an empty label. Subclasses override this to
     * return their own type.
     */
    public qr createCopy() {
        qr copy = new qr();
        copy.copyFrom(this);
        return copy;
    }

    protected void copyFrom(qr other) {
        width = other.width;
        height = other.height;
        fill = other.fill;
        centerX = other.centerX;
        centerY = other.centerY;
    }

    /** The node height. */
    public double a() {
        return height;
    }

    /** Sets the node height. */
    public void g(double height) {
        this.height = height;
    }

    /** Sets the fill colour. */
    public void a(Color color) {
        fill = color;
    }

    /** The fill colour. */
    public Color r() {
        return fill;
    }

    /** The label. */
    public pz z() {
        return label;
    }

    public double getCenterX() {
        return centerX;
    }

    public double getCenterY() {
        return centerY;
    }

    public void setCenter(double x, double y) {
        centerX = x;
        centerY = y;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public Rectangle2D getBounds() {
        return new Rectangle2D.Double(centerX - width / 2, centerY - height / 2, width, height);
    }

    /**
     * Widens the node to its label text (never below its height), measured with the given metrics.
     */
    public void fitToLabel(FontMetrics metrics) {
        String[] lines = label.getText().split("\n");
        int textWidth = 0;
        for (int i = 0; i < lines.length; i++) {
            textWidth = Math.max(textWidth, metrics.stringWidth(lines[i]));
        }
        width = Math.max(height, textWidth + 2 * PADDING);
        height = Math.max(height, lines.length * metrics.getHeight() + PADDING);
    }

    public void paint(Graphics2D g) {
        Rectangle2D bounds = getBounds();
        int x = (int) bounds.getX();
        int y = (int) bounds.getY();
        g.setColor(fill);
        g.fillRoundRect(x, y, (int) width, (int) height, 8, 8);
        g.setColor(Color.DARK_GRAY);
        g.drawRoundRect(x, y, (int) width, (int) height, 8, 8);
        String[] lines = label.getText().split("\n");
        FontMetrics metrics = g.getFontMetrics();
        int lineY = (int) (centerY - lines.length * metrics.getHeight() / 2.0) + metrics.getAscent();
        g.setColor(Color.BLACK);
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], (int) (centerX - metrics.stringWidth(lines[i]) / 2.0), lineY);
            lineY += metrics.getHeight();
        }
    }
}
