package com.welneria.framework.gui.viewselector;

import java.util.Collection;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * An item that can be displayed in a view selector. View selectors can be a hierarchical structure, and
 * may have nested components
 */
public interface ViewItem {

  /**
   * Gets the item's children.
   *
   * @return The children.
   */
  Collection<ViewItem> getChildren();

  /**
   * Gets the title of this item.
   *
   * @return Title of this item.
   */
  String getTitle();

  /**
   * Gets an icon for this item.
   *
   * @return The icon, or <code>null</code> if none.
   */
  Icon getIcon(boolean large);

  /**
   * Get this item's content component.
   *
   * @return The content component.
   */
  JComponent getComponent();

  /**
   * Notification that this item has been selected by a selector.
   */
  void onShow();

  /**
   * If the item is flattened, no subitems will be shown in a selector.
   */
  boolean isFlattened();
}
