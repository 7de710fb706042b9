package com.welneria.framework.gui.overlay;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.CellRendererPane;
import javax.swing.JPanel;

/**
 * Paints the host's content at a given size and offset, over a background; subclasses add grid
 * lines.
 */
public class OverlayPanel extends JPanel {
  protected OverlayHost host;
  protected int offsetX;
  protected int offsetY;
  protected Dimension size = new Dimension();
  protected CellRendererPane painter = new CellRendererPane();
  /** Whether the background is filled. */
  protected boolean opaque = true;

  public OverlayPanel(OverlayHost host) {
    // With no layout manager the renderer pane is not sized. CellRendererPane moves the content
    // into itself while painting, so the content must not be a child elsewhere.
    super(null);
    this.host = host;
    add(painter);
  }

  /**
   * Sets the size of the painted area, the margins around it and its offset.
   */
  public void layout(Dimension size, int marginHorizontal, int marginVertical, int offsetX, int offsetY) {
    this.size = size;
    this.offsetX = offsetX;
    this.offsetY = offsetY;
    // The offsets do not change the preferred size. A 200×100 size with margins 10 and 5 gives
    // 220×110.
    setPreferredSize(new Dimension(size.width + 2 * marginHorizontal, size.height + 2 * marginVertical));
  }

  /**
   * This does not repaint.
   */
  public void setOffset(int offsetX, int offsetY) {
    this.offsetX = offsetX;
    this.offsetY = offsetY;
  }

  protected void paintComponent(Graphics g) {
    // When not opaque, only the painted area is filled, by paintGridLines.
    if (opaque) {
      g.setColor(getGridBackground());
      g.fillRect(0, 0, getWidth(), getHeight());
    }
    paintGridLines(g);
    Component content = host.getContent();
    if (content != null) {
      Insets insets = getInsets();
      // Insets shrink the painted area: a width of 200 with left and right insets of 2 leaves 196.
      painter.paintComponent(g, content, this, offsetX + insets.left, offsetY + insets.top,
          size.width - insets.left - insets.right, size.height - insets.top - insets.bottom, true);
    }
  }

  /**
   * Fills the painted area with the grid background.
   */
  protected void paintGridLines(Graphics g) {
    g.setColor(getGridBackground());
    // Only the area at the offset is filled, not the margins.
    g.fillRect(offsetX, offsetY, size.width, size.height);
  }

  protected Color getGridBackground() {
    return host.getComponent().getBackground();
  }
}
