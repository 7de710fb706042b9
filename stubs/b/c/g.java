// Stand-in for the graph library's edge cursor: walks a snapshot of an edge list, so the graph may
// change while the cursor is used.
package b.c;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class g {
    private final List edges;
    private int index;

    public g(Collection edges) {
        this.edges = new ArrayList(edges);
    }

    /** True while the cursor is on an edge. */
    public boolean d() {
        return index < edges.size();
    }

    /** The current edge. */
    public f h() {
        return (f) edges.get(index);
    }

    /** Moves to the next edge. */
    public void b() {
        index++;
    }
}
