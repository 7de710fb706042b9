// Stand-in for the commercial grid library's interface of a node that has child rows.
package com.jidesoft.grid;

public interface Expandable extends Node {
    int getChildIndex(Row child);

    int getChildrenCount();

    Object getChildAt(int index);
}
