// Stand-in for the graph library's path algorithms: a shortest path by breadth-first search.
package b.a;

import b.c.e;
import b.c.f;
import b.c.g;
import b.c.h;
import b.c.s;
import b.j.ff;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class z {

    /**
     * Returns the edges of a shortest path from one node to another, or an empty list when there is
     * none. Directed paths follow edges from source to target; otherwise edges are used both ways.
     * Edges the filter refuses are not used.
     */
    public static h a(ff graph, s from, s to, boolean directed, e filter) {
        Map reachedBy = new HashMap();
        LinkedList queue = new LinkedList();
        queue.add(from);
        reachedBy.put(from, null);
        while (!queue.isEmpty() && !reachedBy.containsKey(to)) {
            s node = (s) queue.removeFirst();
            for (g edges = directed ? node.l() : node.j(); edges.d(); edges.b()) {
                f edge = edges.h();
                if (filter != null && !filter.accept(edge)) {
                    continue;
                }
                s next = edge.c() == node ? edge.d() : edge.c();
                if (!reachedBy.containsKey(next)) {
                    reachedBy.put(next, edge);
                    queue.add(next);
                }
            }
        }
        h path = new h();
        if (from != to && reachedBy.containsKey(to)) {
            s node = to;
            while (node != from) {
                f edge = (f) reachedBy.get(node);
                path.add(0, edge);
                node = edge.c() == node ? edge.d() : edge.c();
            }
        }
        return path;
    }
}
