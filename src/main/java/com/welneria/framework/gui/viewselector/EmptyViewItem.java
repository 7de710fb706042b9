package com.welneria.framework.gui.viewselector;

import java.util.Collection;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * An empty item used for the root node of a view selector.
 */
public class EmptyViewItem implements ViewItem {

  /**
   * Returns null, not an empty collection, so that insertItemUnder adds no children for the root
   * item.
   */
  @Override
  public Collection getChildren() {
    return null;
  }

  @Override
  public String getTitle() {
    // An empty title means a title search for "" also matches the root node.
    return "";
  }

  @Override
  public Icon getIcon(boolean enabled) {
    return null;
  }

  @Override
  public JComponent getComponent() {
    return null;
  }

  @Override
  public void onShow() {
  }

  @Override
  public boolean isFlattened() {
    return false;
  }
}
