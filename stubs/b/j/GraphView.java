// Stand-in for the graph library's view component: shows a graph (J) with zoom and scrolling by
// centre point, paints edges and nodes, finds the node under the mouse and lays the graph out in
// layers from the nodes without incoming edges.
package b.j;

import b.c.f;
import b.c.g;
import b.c.s;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

public class GraphView extends JComponent {
    private static final double LAYER_GAP = 60;
    private static final double NODE_GAP = 30;

    private final ff graph = new ff();
    private double centerX;
    private double centerY;
    private double zoom = 1;

    public GraphView() {
        setOpaque(true);
        setBackground(Color.WHITE);
    }

    /** The graph shown. */
    public ff J() {
        return graph;
    }

    /** Centres the view on a point of the graph. */
    public void a(double x, double y) {
        centerX = x;
        centerY = y;
    }

    /** Zooms so that the given graph rectangle fills the view, at most to 100%. */
    public void a(int x, int y, int width, int height) {
        centerX = x + width / 2.0;
        centerY = y + height / 2.0;
        if (getWidth() > 0 && getHeight() > 0 && width > 0 && height > 0) {
            zoom = Math.min(1, Math.min(getWidth() / (double) width, getHeight() / (double) height));
        }
    }

    /** Repaints the view after changes. */
    public void F() {
        repaint();
    }

    public double getZoom() {
        return zoom;
    }

    public void setZoom(double zoom) {
        this.zoom = zoom;
    }

    /** Converts a point of the component to graph coordinates. */
    public Point2D toGraph(Point point) {
        return new Point2D.Double(centerX + (point.x - getWidth() / 2.0) / zoom,
                centerY + (point.y - getHeight() / 2.0) / zoom);
    }

    /** The topmost node at a point of the component, or null. */
    public s getNodeAt(Point point) {
        Point2D p = toGraph(point);
        List nodes = graph.getNodes();
        for (int i = nodes.size() - 1; i >= 0; i--) {
            s node = (s) nodes.get(i);
            if (graph.l(node).getBounds().contains(p)) {
                return node;
            }
        }
        return null;
    }

    /**
     * Places the nodes in layers: nodes without incoming edges (or, in cycles, the first node not
     * yet placed) on top, every other node one layer below the node it is first reached from.
     * Node widths are fitted to their labels first.
     */
    public void layoutGraph() {
        Graphics graphics = getGraphics();
        List nodes = graph.getNodes();
        if (graphics != null) {
            for (int i = 0; i < nodes.size(); i++) {
                graph.l((s) nodes.get(i)).fitToLabel(graphics.getFontMetrics(getFont()));
            }
            graphics.dispose();
        }
        Map layerOf = new HashMap();
        List layers = new ArrayList();
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < nodes.size(); i++) {
                s start = (s) nodes.get(i);
                if (layerOf.containsKey(start) || (pass == 0 && start.c() > 0)) {
                    continue;
                }
                LinkedList queue = new LinkedList();
                queue.add(start);
                layerOf.put(start, Integer.valueOf(0));
                while (!queue.isEmpty()) {
                    s node = (s) queue.removeFirst();
                    int layer = ((Integer) layerOf.get(node)).intValue();
                    while (layers.size() <= layer) {
                        layers.add(new ArrayList());
                    }
                    ((List) layers.get(layer)).add(node);
                    for (g edges = node.l(); edges.d(); edges.b()) {
                        f edge = edges.h();
                        if (!layerOf.containsKey(edge.d())) {
                            layerOf.put(edge.d(), Integer.valueOf(layer + 1));
                            queue.add(edge.d());
                        }
                    }
                }
            }
        }
        double y = 0;
        for (int i = 0; i < layers.size(); i++) {
            List layer = (List) layers.get(i);
            double totalWidth = 0;
            double maxHeight = 0;
            for (int j = 0; j < layer.size(); j++) {
                qr realizer = graph.l((s) layer.get(j));
                totalWidth += realizer.getWidth() + NODE_GAP;
                maxHeight = Math.max(maxHeight, realizer.getHeight());
            }
            double x = -totalWidth / 2;
            for (int j = 0; j < layer.size(); j++) {
                qr realizer = graph.l((s) layer.get(j));
                realizer.setCenter(x + realizer.getWidth() / 2, y + maxHeight / 2);
                x += realizer.getWidth() + NODE_GAP;
            }
            y += maxHeight + LAYER_GAP;
        }
    }

    protected void paintComponent(Graphics graphics) {
        Graphics2D g2 = (Graphics2D) graphics.create();
        g2.setColor(getBackground());
        g2.fillRect(0, 0, getWidth(), getHeight());
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        AffineTransform transform = new AffineTransform();
        transform.translate(getWidth() / 2.0, getHeight() / 2.0);
        transform.scale(zoom, zoom);
        transform.translate(-centerX, -centerY);
        g2.transform(transform);
        for (g edges = graph.M().a(); edges.d(); edges.b()) {
            f edge = edges.h();
            graph.k(edge).paint(g2, graph.l(edge.c()), graph.l(edge.d()));
        }
        List nodes = graph.getNodes();
        for (int i = 0; i < nodes.size(); i++) {
            graph.l((s) nodes.get(i)).paint(g2);
        }
        g2.dispose();
    }
}
