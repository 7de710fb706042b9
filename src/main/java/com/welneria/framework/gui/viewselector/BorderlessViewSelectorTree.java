/*
 * Variant of the view selector tree whose border has zero insets; the base constructor calls
 * createBorder, so this override runs before owner2 is assigned.
 */
package com.welneria.framework.gui.viewselector;

import javax.swing.BorderFactory;
import javax.swing.border.Border;
import javax.swing.tree.DefaultTreeModel;

class BorderlessViewSelectorTree extends ViewSelectorTree {

  final BorderlessViewSelector owner2;

  BorderlessViewSelectorTree(BorderlessViewSelector owner2, DefaultTreeModel defaultTreeModel, ViewSelector owner) {
    super(defaultTreeModel, owner);
    this.owner2 = owner2;
  }

  @Override
  protected Border createBorder() {
    return BorderFactory.createEmptyBorder();
  }
}
