/*
 * White panel holding one icon label, which is laid out against the panel's bottom edge.
 */
package com.welneria.framework.gui.viewselector;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

class IconOverlayPanel extends JPanel {

  private JLabel iconLabel;
  private int iconHeight;
  private int baseY = -1;
  final ViewSelector owner;

  IconOverlayPanel(ViewSelector owner, Icon icon) {
    super();
    this.owner = owner;
    iconLabel = new JLabel(icon);
    iconHeight = iconLabel.getPreferredSize().height;
    setBackground(Color.WHITE);
    add(iconLabel);
  }

  @Override
  public void doLayout() {
    // The first layout fixes baseY. With height 300 and a 40-pixel icon it is 260, so a later
    // height of 200 keeps y at 260 while a height of 400 gives 360.
    if (baseY == -1) {
      baseY = getHeight() - iconHeight;
    }
    int y = Math.max(baseY, getHeight() - iconHeight); // always go down, except for first time
    iconLabel.setBounds(0, y, getWidth(), iconHeight);
  }
}
