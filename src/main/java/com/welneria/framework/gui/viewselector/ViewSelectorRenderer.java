/*
 * Renders each selector row from its node's item: the title as text, text placement and alignment
 * from the selector's orientation, padding that depends on nesting, and an icon that is greyed for
 * flattened items. A single instance paints every row, so each call resets every property it
 * changes. The background always reads back as transparent.
 */
package com.welneria.framework.gui.viewselector;

import com.welneria.framework.gui.DisabledIconFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.WeakHashMap;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.border.Border;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Renderer for view selectors.
 */
public class ViewSelectorRenderer extends DefaultTreeCellRenderer {

  private ViewSelector selector;
  private static final Border nestedBorder = BorderFactory.createEmptyBorder(9, 8, 9, 8);
  private static final Border defaultBorder = BorderFactory.createEmptyBorder(7, 6, 7, 6);
  private static final Color transparentColor = new TransparentColor();
  /**
   * Greyed icons keyed by the original icon; each is built once and dropped when its original icon
   * is no longer reachable.
   */
  private WeakHashMap disabledIcons = new WeakHashMap();

  public ViewSelectorRenderer(ViewSelector selector) {
    this.selector = selector;
    setBackgroundNonSelectionColor(null);
    setBorderSelectionColor(null);
  }

  @Override
  public Component getTreeCellRendererComponent(JTree tree,
                                                Object element,
                                                boolean isSelected,
                                                boolean expanded,
                                                boolean leaf,
                                                int row,
                                                boolean hasFocus) {
    ViewSelectorOrientation orientation = selector.getOrientation();
    setVerticalTextPosition(orientation.getVerticalTextPosition());
    setHorizontalTextPosition(orientation.getHorizontalTextPosition());
    setHorizontalAlignment(orientation.getHorizontalAlignment());

    ViewNode node = (ViewNode) element;
    ViewItem item = node.getItem();

    // The item's title is passed instead of the node, so the superclass displays the title. Focus
    // is always passed as false.
    super.getTreeCellRendererComponent(tree, item.getTitle(), isSelected, expanded, leaf, row, false);

    // Root children get the wider 9/8 padding and an orientation-specific icon gap; deeper rows
    // use 7/6 padding and a 5-pixel gap.
    if (node.isNested()) {
      setBorder(nestedBorder);
      setIconTextGap(selector.getOrientation().getIconTextGap());
    } else {
      setBorder(defaultBorder);
      setIconTextGap(5);
    }

    Icon icon = item.getIcon(true);
    if (icon != null) {
      Icon disabledIcon = (Icon) disabledIcons.get(icon);
      if (disabledIcon == null) {
        disabledIcon = DisabledIconFactory.getDisabledIcon(icon, tree);
        disabledIcons.put(icon, disabledIcon);
      }
      setDisabledIcon(disabledIcon);
      // Flattened items show the greyed icon even while enabled.
      if (item.isFlattened()) {
        setIcon(disabledIcon);
      } else {
        setIcon(icon);
      }
    } else {
      setDisabledIcon(null);
      setIcon(null);
    }
    return this;
  }

  @Override
  public Dimension getPreferredSize() {
    Dimension ourSize = super.getPreferredSize();
    if (selector.getOrientation() == ViewSelectorOrientation.VERTICAL) {
      Insets insets = getInsets();
      // Stretches the cell to the tree's width inside this renderer's insets. For example, an item
      // width of 200 with 6-pixel side padding gives 188.
      ourSize.width = selector.getTree().getPreferredSize().width - insets.left - insets.right;
    }
    return ourSize;
  }

  @Override
  public Color getBackground() {
    // Always transparent, whatever background a caller or look-and-feel sets.
    return transparentColor;
  }
}
