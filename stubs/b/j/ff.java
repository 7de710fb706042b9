// Stand-in for the graph library's 2D graph: keeps nodes and edges with their realizers. New nodes
// and edges get copies of the default realizers (J and K).
package b.j;

import b.c.f;
import b.c.g;
import b.c.h;
import b.c.s;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ff {
    private final List nodes = new ArrayList();
    private final h edges = new h();
    private final Map nodeRealizers = new HashMap();
    private final Map edgeRealizers = new HashMap();
    private qr defaultNodeRealizer = new qr();
    private final jq defaultEdgeRealizer = new jq();

    /** The default node realizer. */
    public qr J() {
        return defaultNodeRealizer;
    }

    public void setDefaultNodeRealizer(qr realizer) {
        defaultNodeRealizer = realizer;
    }

    /** The default edge realizer. */
    public jq K() {
        return defaultEdgeRealizer;
    }

    /** Removes all nodes and edges. */
    public void k() {
        nodes.clear();
        edges.clear();
        nodeRealizers.clear();
        edgeRealizers.clear();
    }

    /** The realizer of an edge. */
    public jq k(f edge) {
        return (jq) edgeRealizers.get(edge);
    }

    /** The realizer of a node. */
    public qr l(s node) {
        return (qr) nodeRealizers.get(node);
    }

    /** Creates an edge. */
    public f a(s source, s target) {
        f edge = new f(source, target);
        s.connect(edge);
        edges.add(edge);
        edgeRealizers.put(edge, defaultEdgeRealizer.createCopy(edge));
        return edge;
    }

    /** Creates a node centred at (x, y) with the given label. */
    public s a(double x, double y, String label) {
        s node = new s();
        qr realizer = defaultNodeRealizer.createCopy();
        realizer.setCenter(x, y);
        realizer.z().a(label);
        nodes.add(node);
        nodeRealizers.put(node, realizer);
        return node;
    }

    /** The bounds of all nodes; an empty rectangle at the origin for an empty graph. */
    public Rectangle a() {
        Rectangle2D bounds = null;
        for (int i = 0; i < nodes.size(); i++) {
            Rectangle2D nodeBounds = l((s) nodes.get(i)).getBounds();
            if (bounds == null) {
                bounds = nodeBounds;
            } else {
                bounds = bounds.createUnion(nodeBounds);
            }
        }
        return bounds != null ? bounds.getBounds() : new Rectangle();
    }

    /** Removes a node with its edges. */
    public void c(s node) {
        for (g cursor = node.j(); cursor.d(); cursor.b()) {
            c(cursor.h());
        }
        nodes.remove(node);
        nodeRealizers.remove(node);
    }

    /** Removes an edge. */
    public void c(f edge) {
        if (edges.remove(edge)) {
            s.disconnect(edge);
            edgeRealizers.remove(edge);
        }
    }

    /** All edges. */
    public h M() {
        return edges;
    }

    /** All nodes, in the order they were created. */
    public List getNodes() {
        return nodes;
    }
}
