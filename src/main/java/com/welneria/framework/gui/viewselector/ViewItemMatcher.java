package com.welneria.framework.gui.viewselector;

/**
 * Object that can determine whether a {@link ViewItem} matches a given condition.
 */
public interface ViewItemMatcher {
  /**
   * Returns true if the item satisfies this matcher's condition.
   */
  boolean matches(ViewItem item);
}
