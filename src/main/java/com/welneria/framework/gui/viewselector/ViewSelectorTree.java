/*
 * Navigation tree behind the view selector. It hides the root, sizes rows from the renderer and
 * fixes its width to the selector's item width. Selection goes through selectNode, which targets a
 * node's group row; the attached listener then expands groups, picks the remembered child and asks
 * the owner to show its content.
 */
package com.welneria.framework.gui.viewselector;

import com.jidesoft.navigation.NavigationTree;
import com.jidesoft.swing.NavigationComponentHelper;

import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.BorderFactory;
import javax.swing.border.Border;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Tree-based implementation of the view selector.<br>
 * <br>
 * Based on the JIDE navigation tree.
 */
public class ViewSelectorTree extends NavigationTree {
  public static final int VERTICAL_PADDING = 5;
  private static final int HORIZONTAL_PADDING = 8;
  private static final int EXTRA_PADDING = 2;
  /**
   * Read by the scroll pane, which snaps the view back to the top when exactly this many pixels
   * are scrolled away.
   */
  private int margin = VERTICAL_PADDING;
  boolean selectingItem;
  ViewSelector owner;
  /**
   * Maps a node to the child last selected under it; weak keys let removed nodes be collected.
   */
  WeakHashMap lastSelectedChildren = new WeakHashMap();

  public ViewSelectorTree(DefaultTreeModel model, ViewSelector owner) {
    super(model);
    // Assigned before configure, which asks the owner for a renderer that reads the owner's
    // orientation.
    this.owner = owner;
    setName("viewSelectorTree");
    configure();
    addListeners();
  }

  public void clearCache() {
    lastSelectedChildren.clear();
  }

  public int getMargin() {
    return margin;
  }

  public void setMargin(int margin) {
    this.margin = margin;
  }

  private void configure() {
    setOpaque(false);
    setRootVisible(false);
    // A row height of zero makes each row take its height from the renderer.
    setRowHeight(0);
    setCellRenderer(owner.createRenderer());
    setBorder(createBorder());
  }

  protected Border createBorder() {
    return BorderFactory.createEmptyBorder(VERTICAL_PADDING, HORIZONTAL_PADDING, VERTICAL_PADDING, HORIZONTAL_PADDING);
  }

  private void addListeners() {
    addKeyListener(new ViewSelectorKeyListener(this));
    addTreeSelectionListener(new ViewSelectorSelectionListener(this));
  }

  final void forgetNode(ViewNode node) {
    lastSelectedChildren.remove(node);
    selectNode(node);
  }

  final ViewItem getItemFor(ViewNode node) {
    // A one-child top-level row stands for its child, so the child's content is shown.
    if (node.isNested() && node.isLeaf() && node.getChildCount() == 1) {
      return ((ViewNode) node.getChildAt(0)).getItem();
    }
    return node.getItem();
  }

  @Override
  protected void processMouseEvent(MouseEvent e) {
    TreePath path = getPathForLocation(e.getX(), e.getY());
    // Clicks on an open group row are dropped entirely; a null path, from a click on empty space,
    // passes through.
    if (!isExpandedWithChildren(path)) {
      selectingItem = true;
      try {
        super.processMouseEvent(e);
      } finally {
        selectingItem = false;
      }
    }
  }

  protected NavigationComponentHelper createNavigationHelper() {
    return new ViewSelectorNavigationHelper(this);
  }

  @Override
  public Dimension getPreferredSize() {
    Dimension ourSize = super.getPreferredSize();
    ourSize.width = owner.getItemWidth();
    return ourSize;
  }

  private boolean isExpandedWithChildren(TreePath path) {
    if (path == null) {
      return false;
    }
    ViewNode node = (ViewNode) path.getLastPathComponent();
    return node.getChildCount() > 0 && isExpanded(path);
  }

  final void collapseAll() {
    collapseExcept(null);
  }

  final void collapseExcept(ViewNode node) {
    ViewNode root = getRootNode();
    int childCount = root.getChildCount();
    for (int i = 0; i < childCount; i++) {
      ViewNode openNode = (ViewNode) root.getChildAt(i);
      if (openNode != node) {
        collapsePath(new TreePath(openNode.getPath()));
      }
    }
    setNavigationRolloverRow(-1);
  }

  final ViewNode getRootNode() {
    return (ViewNode) getModel().getRoot();
  }

  public void selectNode(ViewNode node) {
    TreePath path = new TreePath(node.getGroupNode().getPath());
    if (!isVisible(path)) {
      clearSelection();
      collapseAll();
    }
    scrollPathToVisible(path);
    setSelectionPath(path);
  }

  public void forgetNodeEntry(ViewNode node) {
    for (Iterator i = lastSelectedChildren.entrySet().iterator(); i.hasNext();) {
      Map.Entry entry = (Map.Entry) i.next();
      // Stops after the first match, because removing through the map breaks the entry-set
      // iterator.
      if (entry.getValue() == node) {
        lastSelectedChildren.remove(entry.getKey());
        break;
      }
    }
  }

  @Override
  public void setModel(TreeModel newModel) {
    super.setModel(newModel);
    // Can run during the superclass constructor, before this field's initializer, so the field may
    // still be null.
    if (lastSelectedChildren != null) {
      lastSelectedChildren.clear();
    }
  }

  @Override
  public void repaint(long tm, int x, int y, int width, int height) {
    // Grows every repaint region by one pixel on each side; for example, (10,20,30,40) becomes
    // (9,19,32,42).
    super.repaint(tm, x - 1, y - 1, width + 2, height + 2);
  }

  public int getItemCount() {
    return getRootNode().getChildCount();
  }
}
