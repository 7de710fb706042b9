/*
 * Makes the navigation helper treat each tree row as spanning from x 0 to the tree's full width.
 * Hit testing in rowAtPoint uses these widened bounds.
 */
package com.welneria.framework.gui.viewselector;

import com.jidesoft.swing.NavigationComponentHelper;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * Highlights the rows of a view selector tree across the tree's whole width.
 */
class ViewSelectorNavigationHelper extends NavigationComponentHelper {
  private final ViewSelectorTree tree;

  ViewSelectorNavigationHelper(ViewSelectorTree tree) {
    this.tree = tree;
  }

  protected Rectangle getRowBounds(int row) {
    Rectangle bounds = tree.getRowBounds(row);
    if (bounds != null) {
      bounds.x = 0;
      bounds.width = tree.getWidth();
    }
    return bounds;
  }

  protected int rowAtPoint(Point point) {
    int row = tree.getClosestRowForLocation(point.x, point.y);
    // The closest row can lie above or below the point. The containment test returns -1 for points
    // outside every row, including space below the last row.
    Rectangle bounds = getRowBounds(row);
    return bounds != null && bounds.contains(point) ? row : -1;
  }

  protected int[] getSelectedRows() {
    return tree.getSelectionRows();
  }
}
