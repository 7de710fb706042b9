package com.welneria.framework.gui.viewselector;

import com.jidesoft.swing.SimpleScrollPane;

import java.awt.Component;
import java.awt.Point;

import javax.swing.AbstractButton;

class ViewSelectorScrollPane extends SimpleScrollPane {

  final ViewSelector owner;

  ViewSelectorScrollPane(ViewSelector owner, Component component) {
    super(component);
    this.owner = owner;
  }

  @Override
  protected void updateButtonState() {
    // Snap back to the top when only the tree's margin is scrolled away. The scroll pane's
    // constructor already calls this, before owner is set.
    if (owner != null && viewport.getViewPosition().y == owner.tree.getMargin()) {
      viewport.setViewPosition(new Point(0, 0));
    } else {
      super.updateButtonState();
    }
  }

  protected AbstractButton createScrollButton(int direction) {
    ScrollButton button = new ScrollButton(direction);
    // Button style 1 is a NavigationComponentHelper-independent JIDE scroll button style constant.
    button.setButtonStyle(1);
    return button;
  }
}
