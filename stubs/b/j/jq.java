// Stand-in for the graph library's edge realizer: line colour, arrow and label text of an edge,
// and its painting as a straight line between the node borders.
package b.j;

import b.c.f;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

public class jq {
    private f edge;
    private Color color = Color.BLACK;
    private k arrow;
    private String labelText;

    /**
     * A realizer with the settings of this one for the given edge.
     */
    public jq createCopy(f forEdge) {
        jq copy = new jq();
        copy.edge = forEdge;
        copy.color = color;
        copy.arrow = arrow;
        return copy;
    }

    /** Sets the line colour. */
    public void a(Color color) {
        this.color = color;
    }

    /** The edge. */
    public f o() {
        return edge;
    }

    /** Sets the arrow at the target end. */
    public void b(k arrow) {
        this.arrow = arrow;
    }

    /** Text drawn at the middle of the edge, or null for none. */
    public void setLabelText(String labelText) {
        this.labelText = labelText;
    }

    public void paint(Graphics2D g, qr source, qr target) {
        double x1 = source.getCenterX();
        double y1 = source.getCenterY();
        double x2 = target.getCenterX();
        double y2 = target.getCenterY();
        double[] start = borderPoint(source.getBounds(), x2, y2);
        double[] end = borderPoint(target.getBounds(), x1, y1);
        g.setColor(color);
        g.drawLine((int) start[0], (int) start[1], (int) end[0], (int) end[1]);
        if (arrow != null) {
            double angle = Math.atan2(end[1] - start[1], end[0] - start[0]);
            int[] xs = new int[3];
            int[] ys = new int[3];
            xs[0] = (int) end[0];
            ys[0] = (int) end[1];
            xs[1] = (int) (end[0] - 10 * Math.cos(angle - 0.4));
            ys[1] = (int) (end[1] - 10 * Math.sin(angle - 0.4));
            xs[2] = (int) (end[0] - 10 * Math.cos(angle + 0.4));
            ys[2] = (int) (end[1] - 10 * Math.sin(angle + 0.4));
            g.fillPolygon(xs, ys, 3);
        }
        if (labelText != null) {
            g.setColor(Color.DARK_GRAY);
            g.drawString(labelText, (int) ((start[0] + end[0]) / 2) + 3, (int) ((start[1] + end[1]) / 2));
        }
    }

    /**
     * Where the line from the centre of the box towards (x, y) leaves the box.
     */
    private static double[] borderPoint(Rectangle2D box, double x, double y) {
        double cx = box.getCenterX();
        double cy = box.getCenterY();
        double dx = x - cx;
        double dy = y - cy;
        if (dx == 0 && dy == 0) {
            return new double[] {cx, cy};
        }
        double scale = Math.min(dx == 0 ? Double.MAX_VALUE : box.getWidth() / 2 / Math.abs(dx),
                dy == 0 ? Double.MAX_VALUE : box.getHeight() / 2 / Math.abs(dy));
        scale = Math.min(scale, 1);
        return new double[] {cx + dx * scale, cy + dy * scale};
    }
}
