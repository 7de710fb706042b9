// Stand-in for the commercial grid library's row that can have child rows.
package com.jidesoft.grid;

public interface ExpandableRow extends Row, Expandable {
}
