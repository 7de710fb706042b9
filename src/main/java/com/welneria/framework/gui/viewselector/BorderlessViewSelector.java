package com.welneria.framework.gui.viewselector;

import javax.swing.Icon;
import javax.swing.tree.DefaultTreeModel;

/**
 * A view selector whose items sit flush against the edges of its pane.
 */
public class BorderlessViewSelector extends ViewSelector {

  public BorderlessViewSelector(int width, Icon icon) {
    super(width, icon);
  }

  protected ViewSelectorTree createTree(DefaultTreeModel model) {
    // ViewSelector calls this to create its tree; overriding it swaps in the borderless tree.
    return new BorderlessViewSelectorTree(this, model, this);
  }
}
