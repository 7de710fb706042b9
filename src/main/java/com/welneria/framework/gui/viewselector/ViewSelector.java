package com.welneria.framework.gui.viewselector;

import com.welneria.framework.gui.SwingHelper;
import com.welneria.framework.gui.ViewLayeredPane;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.jidesoft.navigation.NavigationTree;
import com.jidesoft.swing.SimpleScrollPane;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.Collection;
import java.util.Enumeration;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * A panel that works like a tree, but is styled like an Outlook view selector
 */
public class ViewSelector extends JPanel {
  /**
   * Size of the selector pane.
   */
  private Dimension itemSize;
  /**
   * Horizontal or vertical orientation?
   */
  private ViewSelectorOrientation orientation = ViewSelectorOrientation.HORIZONTAL;
  /**
   * Tree model.
   */
  private DefaultTreeModel treeModel;
  /**
   * Root node.
   */
  private ViewNode rootNode;
  /**
   * The tree.
   */
  ViewSelectorTree tree;
  /**
   * Layout manager for content panel.
   */
  private CardLayout cardLayout;
  /**
   * Panel to hold content.
   */
  private JPanel contentPanel;
  /**
   * Map of items to card keys.
   */
  private IdentityHashMap keys = Maps.newIdentityHashMap();
  /**
   * Counter for naming unique keys uniquely.
   */
  private int keyCounter;
  /**
   * Width of an item.
   */
  private int width;
  /**
   * Set of change listeners.
   */
  private Set listeners = Sets.newHashSet();

  private boolean selecting;

  /**
   * Create the view selector.
   *
   * @param width The width of the selector.
   * @param icon  The icon shown below the items.
   */
  public ViewSelector(int width, Icon icon) {
    this.width = width;
    setName("viewSelector");

    itemSize = new Dimension(width, 100);
    setOpaque(false);
    // The model must exist before createTree, because the tree is built on treeModel.
    rebuildModel();
    tree = createTree(treeModel);

    cardLayout = new CardLayout();
    contentPanel = new JPanel(cardLayout);
    contentPanel.setBackground(Color.WHITE);
    contentPanel.setMinimumSize(SwingHelper.emptySize);

    setLayout(new BorderLayout());
    // The selector pane needs the tree, so it is built after createTree; contentPanel is not added
    // here and callers place it via getContentPanel.
    add(createSelectorPane(icon), BorderLayout.CENTER);
  }

  /**
   * Creates the tree.<br>
   * <br>
   * Override this if you need a subclass of the tree.
   *
   * @param model The model to use.
   * @return A tree that uses the given model.
   */
  protected ViewSelectorTree createTree(DefaultTreeModel model) {
    return new ViewSelectorTree(model, this);
  }

  /**
   * Creates the selection pane.
   *
   * @param icon The icon to use.
   * @return The selection pane.
   */
  protected JComponent createSelectorPane(Icon icon) {
    return wrapWithIcon(createScrollPane(), icon);
  }

  /**
   * Creates the scroll pane.
   *
   * @return The scroll pane holding the tree.
   */
  private SimpleScrollPane createScrollPane() {
    SimpleScrollPane pane;
    pane = new ViewSelectorScrollPane(this, tree);
    pane.getViewport().setOpaque(false);
    pane.setOpaque(false);
    pane.setBorder(null);
    pane.setPreferredSize(itemSize);
    pane.setMinimumSize(itemSize);
    pane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    pane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    return pane;
  }

  /**
   * Build the model for the tree.
   */
  private void rebuildModel() {
    rootNode = new ViewNode(new EmptyViewItem());
    treeModel = new DefaultTreeModel(rootNode);
  }

  /**
   * Gets the orientation.
   *
   * @return The current orientation.
   */
  public ViewSelectorOrientation getOrientation() {
    return orientation;
  }

  /**
   * @return Whether or not the selection is being refreshed.
   */
  public boolean isSelecting() {
    return selecting;
  }

  /**
   * Change the orientation.
   *
   * @param newOrientation The new orientation.
   */
  public void setOrientation(ViewSelectorOrientation newOrientation) {
    orientation = newOrientation;
    ((DefaultTreeModel) tree.getModel()).reload();
  }

  /**
   * Get the width of an item.
   */
  public int getItemWidth() {
    return width;
  }

  /**
   * Gets the currently selected item.
   *
   * @return The selected item, or <code>null</code> if none.
   */
  public ViewItem getSelectedItem() {
    ViewNode node = currentSelection();
    if (node != null) {
      return node.getItem();
    }
    return null;
  }

  /**
   * Gets the previous item.
   *
   * @return The previous item, or <code>null</code> if none.
   */
  public ViewItem getPreviousItem() {
    ViewNode node = currentSelection();
    if (node != null) {
      ViewNode previous = node.getPreviousVisible();
      if (previous != null) {
        return previous.getItem();
      }
    }
    return null;
  }

  /**
   * Gets the next item.
   *
   * @return The next item, or <code>null</code> if none.
   */
  public ViewItem getNextItem() {
    ViewNode node = currentSelection();
    if (node != null) {
      ViewNode next = node.getNextVisible();
      if (next != null) {
        return next.getItem();
      }
    }
    return null;
  }


  /**
   * Gets the top-level node containing the selection.
   *
   * @return The top-level node, or <code>null</code> if none.
   */
  public ViewNode getSelectedNode() {
    ViewNode selection = currentSelection();
    if (selection != null) {
      // Element 0 of the path is the hidden root, so element 1 is the top-level ancestor; for a
      // top-level selection this is the node itself.
      return (ViewNode) selection.getPath()[1];
    }
    return null;
  }

  /**
   * Refresh (reselect) the currently selected item.
   */
  public void refreshSelection() {
    ViewNode selection = currentSelection();
    if (selection != null) {
      // While the flag is set, isSelecting reports true, so listeners can tell a refresh from a
      // user selection.
      selecting = true;
      try {
        // Clearing first makes selectNode fire a selection event even though the path is the same.
        tree.clearSelection();
        tree.selectNode(selection);
      } finally {
        selecting = false;
      }
    }
  }

  /**
   * Selects the first item.
   */
  public void selectFirst() {
    // With no items this does nothing, and the selection is left as it is.
    if (rootNode.getChildCount() > 0) {
      ViewNode node = (ViewNode) rootNode.getChildAt(0);
      tree.selectNode(node);
    }
  }

  /**
   * List all items in the selector.
   *
   * @return The list of items.
   */
  public Iterable<ViewItem> getItems() {
    return getItemsFrom(rootNode);
  }

  /**
   * Return all descendant items from the given Node.
   *
   * @param node The node from which to list descendants.
   * @return An iterable over all the items below the node, in preorder.
   */
  public Iterable<ViewItem> getItemsFrom(ViewNode node) {
    return new NodeIterable(this, node);
  }

  /**
   * Select the given item.
   *
   * @param item Node that should be selected in the selector.
   */
  public void selectItem(ViewItem item) {
    // Items are compared by identity, not equals; the hidden root is also visited.
    for (Enumeration i = rootNode.depthFirstEnumeration(); i.hasMoreElements();) {
      ViewNode node = (ViewNode) i.nextElement();
      if (node.getItem() == item) {
        tree.selectNode(node);
        return;
      }
    }
    // An unknown item fails loudly instead of leaving the old selection in place.
    throw new RuntimeException("Item " + item + " not found in view selector");
  }

  /**
   * Determines whether the view selector has an item with the given title.
   *
   * @param tabName The tab name.
   */
  public boolean hasItemTitled(String tabName) {
    return hasItemMatching(new TitleMatcher(this, tabName));
  }

  /**
   * Determines whether the view selector has an item matching the given matcher.
   *
   * @param matcher The item match policy to use.
   */
  public boolean hasItemMatching(ViewItemMatcher matcher) {
    for (Enumeration i = rootNode.depthFirstEnumeration(); i.hasMoreElements();) {
      if (matcher.matches(((ViewNode) i.nextElement()).getItem())) {
        return true;
      }
    }
    return false;
  }

  /**
   * Select the node with the given title.
   *
   * @param title Title of node to select.
   */
  public void selectByTitle(String title) {
    tree.selectNode(findNodeByTitle(title));
  }

  /**
   * Select the node containing the given component.
   *
   * @param component Component of node to select.
   */
  public void selectByComponent(JComponent component) {
    tree.selectNode(findNodeByComponent(component));
  }

  /**
   * Select the node of the given class.
   *
   * @param itemClass Class of node to select.
   */
  public void selectByClass(Class<? extends ViewItem> itemClass) {
    tree.selectNode(findNodeByClass(itemClass));
  }

  /**
   * Gets the item of the given class.
   *
   * @param itemClass Class of node to select.
   * @return The item.
   */
  @SuppressWarnings({"unchecked"})
  public <T extends ViewItem> T getItemOfClass(Class<T> itemClass) {
    return itemClass.cast(findNodeByClass(itemClass).getItem());
  }

  /**
   * Finds the node with the given title.
   *
   * @param title Title to find.
   * @return The node.
   */
  public ViewNode findNodeByTitle(String title) {
    for (Enumeration i = rootNode.depthFirstEnumeration(); i.hasMoreElements();) {
      ViewNode node = (ViewNode) i.nextElement();
      // Throws a NullPointerException if any item, including a nested one, returns a null title;
      // the first match in depth-first order wins.
      if (node.getItem().getTitle().equals(title)) {
        return node;
      }
    }
    throw new RuntimeException("Item with title " + title + " not found in view selector");
  }

  /**
   * Finds the node containing the given component.
   *
   * @param component component to find.
   * @return The node.
   */
  public ViewNode findNodeByComponent(JComponent component) {
    for (Enumeration i = rootNode.depthFirstEnumeration(); i.hasMoreElements();) {
      ViewNode node = (ViewNode) i.nextElement();
      if (node.getItem().getComponent() == component) {
        return node;
      }
    }
    throw new RuntimeException("Item with component " + component + " not found in view selector");
  }

  /**
   * Finds the node of the given class.
   *
   * @param itemClass class to find.
   * @return The node.
   */
  public ViewNode findNodeByClass(Class<? extends ViewItem> itemClass) {
    for (Enumeration i = rootNode.depthFirstEnumeration(); i.hasMoreElements();) {
      ViewNode node = (ViewNode) i.nextElement();
      // Exact class match only; subclasses of itemClass are not found.
      if (node.getItem().getClass() == itemClass) {
        return node;
      }
    }
    throw new RuntimeException("Item of class" + itemClass + " not found in view selector");
  }

  /**
   * Gets the nodes of the given class.
   *
   * @param itemClass class to find.
   * @return List of nodes.
   */
  public Collection<ViewNode> listNodesByClass(Class<? extends ViewItem> itemClass) {
    List<ViewNode> list = Lists.newArrayList();
    for (Enumeration i = rootNode.depthFirstEnumeration(); i.hasMoreElements();) {
      ViewNode node = (ViewNode) i.nextElement();
      if (node.getItem().getClass() == itemClass) {
        list.add(node);
      }
    }
    return list;
  }

  public void removeNode(ViewNode node) {
    // If the removed node is the selection, its parent gets selected afterwards; this is captured
    // before removal, while the parent link still exists.
    ViewNode selected = (currentSelection() == node) ? (node.getParentNode()) : null;
    treeModel.removeNodeFromParent(node);
    // Drops any cached last-selected entry that points at the removed node, so it cannot be
    // reselected later.
    tree.forgetNodeEntry(node);
    // Only the node's own component is removed from the card panel; its key stays in the keys map.
    contentPanel.remove(node.getItem().getComponent());
    if (selected != null) {
      tree.selectNode(selected);
    }
  }

  public JPanel getContentPanel() {
    return contentPanel;
  }

  public NavigationTree getTree() {
    return tree;
  }

  /**
   * Add an item to the view selector.
   *
   * @param item Item to add.
   */
  public void addItem(ViewItem item) {
    insertItem(item, rootNode.getChildCount());
  }

  /**
   * Add an item to the view selector.
   *
   * @param item  Item to add.
   * @param index Indexed position at which to insert the item.
   */
  public void insertItem(ViewItem item, int index) {
    insertItemUnder(item, rootNode, index);
    // Expands the root so newly added top-level items are visible, since the root row itself is
    // hidden.
    tree.expandPath(new TreePath(rootNode.getPath()));
  }

  /**
   * Adds an entire structure of items.
   *
   * @param items The items to add.
   */
  public void addItems(List<ViewItem> items) {
    for (ViewItem item : items) {
      addItem(item);
    }
  }

  /**
   * Add a child to the given Node.
   *
   * @param child  The child to add.
   * @param parent The parent node.
   */
  public void addItemUnder(ViewItem child, ViewNode parent) {
    insertItemUnder(child, parent, parent.getChildCount());
  }

  /**
   * Insert a child to the given Node at the specified position.
   *
   * @param child  The child to insert.
   * @param parent The parent node.
   * @param index  The position at which to insert the item.
   */
  public void insertItemUnder(ViewItem child, ViewNode parent, int index) {
    ViewNode node = new ViewNode(child);
    // The node is inserted before its children are added, so each child's parent path already
    // exists in the model.
    treeModel.insertNodeInto(node, parent, index);
    JComponent component = child.getComponent();
    SwingHelper.makeTransparent(component);
    // Every item, including group items, gets a card, so showItem can switch to any node's item.
    contentPanel.add(component, keyFor(child));
    Collection<ViewItem> children = child.getChildren();
    if (children != null) {
      // Recursion adds the whole subtree in order; null children means a leaf.
      for (ViewItem item : children) {
        addItemUnder(item, node);
      }
    }
  }

  /**
   * Keys are per item identity and increase from 0, for example "0", "1", "2"; they are never
   * reused, even after clear resets the map.
   */
  private String keyFor(ViewItem item) {
    String key = (String) keys.get(item);
    if (key == null) {
      key = String.valueOf(keyCounter++);
      keys.put(item, key);
    }
    return key;
  }

  /**
   * Display the given item.
   */
  void showItem(ViewItem viewItem) {
    String key = (String) keys.get(viewItem);
    if (key == null) {
      // Items that were never added, or were dropped by clear, have no card.
      throw new RuntimeException("Item " + viewItem + " not found in view selector");
    }
    cardLayout.show(contentPanel, key);
    viewItem.onShow();
    // Listeners are skipped while nothing is selected, for example during a selection change that
    // clears the path first.
    if (currentSelection() != null) {
      ChangeEvent event = new ChangeEvent(this);
      for (ChangeListener listener : (Set<ChangeListener>) listeners) {
        listener.stateChanged(event);
      }
    }
  }

  /**
   * Returns the currently selected node.
   *
   * @return The selected node in the tree, <code>null</code> if none selected.
   */
  private ViewNode currentSelection() {
    TreePath selection = tree.getSelectionPath();
    if (selection != null) {
      return (ViewNode) selection.getLastPathComponent();
    }
    return null;
  }

  /**
   * Wrap the view selector with an icon.
   *
   * @param component The component to wrap with.
   * @param icon      The icon to use.
   * @return The wrapper component.
   */
  private JComponent wrapWithIcon(Component component, Icon icon) {
    JLayeredPane lp = new ViewLayeredPane();
    lp.setPreferredSize(itemSize);
    lp.setMinimumSize(itemSize);
    lp.add(new IconOverlayPanel(this, icon), JLayeredPane.DEFAULT_LAYER);
    // The tree scroll pane sits on a higher layer than the icon panel, so it paints over the icon.
    lp.add(component, JLayeredPane.PALETTE_LAYER);
    return lp;
  }

  /**
   * Registers a change listener, to be notified whenever items are shown.
   *
   * @param listener The listener to add.
   */
  public void addChangeListener(ChangeListener listener) {
    listeners.add(listener);
  }

  /**
   * Deregisters a change listener, so it won't get called again.
   *
   * @param listener The listener to remove.
   */
  public void removeChangeListener(ChangeListener listener) {
    listeners.remove(listener);
  }

  /**
   * Refresh the view selector.
   */
  public void refresh() {
    selectFirst();
    // Clearing the last-selected-child memory means groups reopen on their first child after a
    // refresh.
    tree.clearCache();
  }

  /**
   * @return The number of top items in the selector.
   */
  public int getItemCount() {
    return tree.getItemCount();
  }

  /**
   * Clear all items from the view selector.
   */
  public void clear() {
    rebuildModel();
    // setModel also clears the tree's last-selected cache; old cards and keys are then dropped so
    // that keys stay consistent with the new model.
    tree.setModel(treeModel);
    contentPanel.removeAll();
    keys.clear();
  }

  /**
   * Gets the selected index in the selector.<br>
   * <br>
   * If a nested item is selected, returns the parent group's index.
   *
   * @return The index of the selected item. -1 if none.
   */
  public int getSelectedIndex() {
    ViewNode selected = getSelectedNode();
    return (selected == null) ? -1 : rootNode.getIndex(selected);
  }

  /**
   * Selects the specified index, even if it is a group header.
   *
   * @param index The index of the item to select. Zero-based.
   */
  public void selectIndex(int index) {
    // Throws ArrayIndexOutOfBoundsException for an index outside 0 to getItemCount()-1.
    ViewNode child = (ViewNode) rootNode.getChildAt(index);
    tree.selectNode(child);
  }

  /**
   * Create a renderer suitable for this selector.
   *
   * @return A new renderer for this selector.
   */
  public ViewSelectorRenderer createRenderer() {
    return new ViewSelectorRenderer(this);
  }
}
