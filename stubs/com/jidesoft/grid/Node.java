// Stand-in for the commercial grid library's tree node interface (a row in a tree table).
package com.jidesoft.grid;

public interface Node {
    int getLevel();

    Expandable getParent();

    void setParent(Expandable parent);

    Node getNextSibling();

    Node getPreviousSibling();
}
