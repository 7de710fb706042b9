// Stand-in for the graph library's node label: the text shown in a node, possibly several lines.
package b.j;

public class pz {
    private String text = "";

    /** Sets the text. */
    public void a(String text) {
        this.text = text != null ? text : "";
    }

    public String getText() {
        return text;
    }
}
