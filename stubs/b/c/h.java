// Stand-in for the graph library's edge list (used for paths and the list of all edges).
package b.c;

import java.util.ArrayList;

public class h extends ArrayList {
    /** A cursor over the edges in list order. */
    public g a() {
        return new g(this);
    }
}
