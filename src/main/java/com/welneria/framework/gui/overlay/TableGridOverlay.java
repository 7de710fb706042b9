/*
 * Overlay panel for a JTable cell that paints the table's grid border around the content and lays
 * the content out inside it, leaving room for the column and row margins. The content's indent is
 * clipped away before painting, and so is the table's left border line when leftClip is set.
 */
package com.welneria.framework.gui.overlay;

import com.welneria.framework.gui.table.render.IndentedComponent;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JTable;
import javax.swing.UIManager;

class TableGridOverlay extends OverlayPanel {
  private JTable table;
  private boolean leftClip;

  public TableGridOverlay(OverlayHost owner, boolean leftClip) {
    super(owner);
    this.leftClip = leftClip;
    this.table = (JTable) owner.getComponent();
    opaque = false;
  }

  @Override
  public void paintComponent(Graphics g) {
    // Compensates for the grid line that is drawn at the table's border.
    Component content = host.getContent();
    int columnLeft = 0;

    // Clip away the left border and the indent of the content
    if (content instanceof IndentedComponent) {
      columnLeft = ((IndentedComponent) content).getIndent();
    }
    // The clip starts one pixel plus the indent in, so an indent of 16 gives x=17; with no indent
    // and no leftClip, the clip is left as it is.
    if (leftClip || columnLeft > 0) {
      g.setClip(1 + columnLeft, 0, getWidth(), getHeight());
    }

    if (content != null) {
      paintGridLines(g);
      g.translate(offsetX, offsetY);
      Insets insets = getInsets();
      int hMargin = table.getColumnModel().getColumnMargin();
      int vMargin = table.getRowMargin();
      // since we are going to compensate for the left/top inset of 1 px, we
      // have to set the size to the full target size.
      content.setBounds(0, 0, size.width - insets.left - insets.right - hMargin - 2,
          size.height - insets.top - insets.bottom - vMargin - 1);
      content.doLayout();
      // The content is drawn one pixel in, plus half the margins. With zero insets, a 1-pixel
      // column margin and width 120, it is 117 wide at x=1.
      painter.paintComponent(g, content, this, 1 + insets.left + hMargin / 2, 1 + insets.top + vMargin / 2, content
          .getWidth(), content.getHeight(), true);
      g.translate(-offsetX, -offsetY);
    }
  }

  @Override
  protected void paintGridLines(Graphics g) {
    Insets insets = getInsets();
    super.paintGridLines(g);
    g.translate(offsetX, offsetY);
    // Each edge is a 1-pixel rectangle inside the insets, shifted by the offsets, and is drawn
    // only if the table shows that kind of grid line.
    if (table.getShowVerticalLines()) {
      g.setColor(table.getGridColor());
      g.fillRect(insets.left, insets.top, 1, size.height - insets.top - insets.bottom);
      g.fillRect(size.width - 1 - insets.right, insets.top, 1, size.height - insets.top - insets.bottom);
    }
    if (table.getShowHorizontalLines()) {
      g.setColor(table.getGridColor());
      g.fillRect(insets.left, insets.top, size.width - insets.left - insets.right, 1);
      g.fillRect(insets.left, size.height - insets.bottom - 1, size.width - insets.left - insets.right, 1);
    }
    g.translate(-offsetX, -offsetY);
  }

  @Override
  protected Color getGridBackground() {
    return UIManager.getColor("control");
  }
}
