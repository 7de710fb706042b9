// Stand-in for the graph library's arrow types; b_3 is the standard arrow head.
package b.j;

public class k {
    public static final k b_3 = new k();

    private k() {
    }
}
