// Stand-in for the graph library's node: keeps its incoming and outgoing edges.
package b.c;

import java.util.ArrayList;
import java.util.List;

public class s {
    final List in = new ArrayList();
    final List out = new ArrayList();

    /** Outgoing edges. */
    public g l() {
        return new g(out);
    }

    /** Incoming and outgoing edges. */
    public g j() {
        List all = new ArrayList(in);
        all.addAll(out);
        return new g(all);
    }

    /** Number of incoming edges. */
    public int c() {
        return in.size();
    }

    /** Links an edge to its two end nodes. */
    public static void connect(f edge) {
        edge.c().out.add(edge);
        edge.d().in.add(edge);
    }

    /** Unlinks an edge from its two end nodes. */
    public static void disconnect(f edge) {
        edge.c().out.remove(edge);
        edge.d().in.remove(edge);
    }
}
