// Stand-in for the graph library's edge (obfuscated name kept, as the reference graph imports it):
// an edge from a source node to a target node.
package b.c;

public class f {
    private final s source;
    private final s target;

    public f(s source, s target) {
        this.source = source;
        this.target = target;
    }

    /** The source node. */
    public s c() {
        return source;
    }

    /** The target node. */
    public s d() {
        return target;
    }
}
