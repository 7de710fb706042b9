/*
 * Holds the label settings that each orientation applies. HORIZONTAL centers the text vertically
 * and places it after the icon, aligned leading, with an 8-pixel gap. VERTICAL puts the text below
 * the icon, centered, with a 2-pixel gap.
 */
package com.welneria.framework.gui.viewselector;

import javax.swing.SwingConstants;

/**
 * How a view selector item shows its icon and title: side by side, or the icon above the title.
 */
public enum ViewSelectorOrientation {
  /**
   * The values are SwingConstants for the text position setters, then the icon-text gap in pixels.
   */
  HORIZONTAL(SwingConstants.CENTER, SwingConstants.TRAILING, SwingConstants.LEADING, 8),
  VERTICAL(SwingConstants.BOTTOM, SwingConstants.CENTER, SwingConstants.CENTER, 2);

  private final int verticalTextPosition;
  private final int horizontalTextPosition;
  private final int horizontalAlignment;
  private final int iconTextGap;

  ViewSelectorOrientation(int verticalTextPosition, int horizontalTextPosition, int horizontalAlignment,
              int iconTextGap) {
    this.verticalTextPosition = verticalTextPosition;
    this.horizontalTextPosition = horizontalTextPosition;
    this.horizontalAlignment = horizontalAlignment;
    this.iconTextGap = iconTextGap;
  }

  public int getVerticalTextPosition() {
    return verticalTextPosition;
  }

  public int getHorizontalTextPosition() {
    return horizontalTextPosition;
  }

  public int getHorizontalAlignment() {
    return horizontalAlignment;
  }

  public int getIconTextGap() {
    return iconTextGap;
  }
}
