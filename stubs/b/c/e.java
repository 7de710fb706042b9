// Stand-in for the graph library's edge data provider, used as a filter by the path search: an
// edge is used only when accept returns true.
package b.c;

public interface e {
    boolean accept(f edge);
}
