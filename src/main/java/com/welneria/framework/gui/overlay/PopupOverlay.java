/*
 * Displays an OverlayHost's content over a component, split between a panel in the window's popup
 * layer and a borderless JWindow that can extend past the top-level window. show measures the
 * overlay, lays out both panels, and uses computeBounds to find the part outside the top-level
 * window, which sets the mode. hide undoes whatever that mode added. Popup windows are cached per
 * parent window and shared by all instances until disposeOverlays drops them.
 */
package com.welneria.framework.gui.overlay;

import com.welneria.framework.gui.SwingHelper;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JApplet;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JWindow;
import javax.swing.RepaintManager;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

/**
 * A variant of the Overlay that uses layered pane in combination with a window-pane
 * to paint overlays. The window pane can paint outside the bounds of the main
 * window. The layered pane cannot.
 */
public class PopupOverlay {
  /**
   * show sets the mode: with MODE_WINDOW only the layered panel is used, with MODE_LAYERED only
   * the popup window, and with MODE_BOTH both.
   */
  protected static final int MODE_WINDOW = 1;
  protected static final int MODE_LAYERED = 2;
  protected static final int MODE_BOTH = 3;

  protected int mode;
  protected OverlayHost owner;
  protected int marginTop, marginLeft;
  protected int offsetX, offsetY;
  protected OverlayPanel layeredPanel;
  protected OverlayPanel windowPanel;
  protected JWindow popupWindow;
  private boolean showing = false;

  /**
   * Both panels are created once and reused by every show; only the window panel forwards mouse
   * events to an OverlayMouseListener.
   */
  public PopupOverlay(OverlayHost owner) {
    this.owner = owner;
    layeredPanel = createPanel(false);
    layeredPanel.setOpaque(false);
    windowPanel = createPanel(true);
    installListeners(new OverlayMouseListener(owner), windowPanel);
  }

  /**
   * Hook for subclasses; this version ignores forWindow and gives both panels the same type.
   */
  protected OverlayPanel createPanel(boolean forWindow) {
    return new OverlayPanel(owner);
  }

  public void setOffsets(int offsetHorizontal, int marginHorizontal, int offsetVertical, int marginVertical) {
    this.offsetX = offsetHorizontal;
    this.marginTop = marginHorizontal;
    this.offsetY = offsetVertical;
    this.marginLeft = marginVertical;
  }

  /**
   * Repaints only the parts that the current mode put on screen.
   */
  public void repaint() {
    if (mode != MODE_LAYERED) {
      layeredPanel.repaint();
    }
    if (mode != MODE_WINDOW && popupWindow != null) {
      popupWindow.repaint();
    }
  }

  public boolean isShowing() {
    return showing;
  }

  public void hide() {
    if (!isShowing()) {
      return;
    }
    if (mode != MODE_LAYERED) {
      Container parent = layeredPanel.getParent();
      // The bounds are read before removal so that area can be repainted afterwards: it is marked
      // dirty on a JComponent parent, and any other parent repaints as a whole.
      Rectangle bounds = layeredPanel.getBounds();
      if (parent != null) {
        parent.remove(layeredPanel);
        if (parent instanceof JComponent) {
          RepaintManager.currentManager(parent).addDirtyRegion((JComponent) parent, bounds.x, bounds.y, bounds.width,
              bounds.height);
        } else {
          parent.repaint();
        }
      }
    }
    // The popup window is disposed and cleared here, but it stays in windowCache, and
    // getOverlayWindow hands back the same instance later.
    if (mode != MODE_WINDOW && popupWindow != null) {
      popupWindow.setVisible(false);
      windowPanel.getParent().remove(windowPanel);
      popupWindow.dispose();
      popupWindow = null;
    }
    showing = false;
  }

  public void show(int x, int y, int width, int height) {
    Insets insets = layeredPanel.getInsets();
    // Requested size plus the layered panel's insets: 100x20 with 1-pixel insets gives 102x22, and
    // both panels are laid out at this size.
    Dimension realSize = new Dimension(width + insets.left + insets.right, height + insets.top + insets.bottom);

    layeredPanel.layout(realSize, marginTop, marginLeft, offsetX, offsetY);
    windowPanel.layout(realSize, marginTop, marginLeft, offsetX, offsetY);
    Point p = new Point(x, y);
    // Screen coordinates are needed because computeBounds compares against getLocationOnScreen.
    SwingUtilities.convertPointToScreen(p, owner.getComponent());
    // A zero width means the overlay fits inside the top-level window or that window is not
    // showing; a full width means the overlay sticks out vertically or on both sides.
    Rectangle popupBounds = computeBounds(realSize, p.x, p.y);

    // determine mode
    if (popupBounds.width == 0) {
      mode = MODE_WINDOW;
    } else if (popupBounds.width == realSize.width) {
      mode = MODE_LAYERED;
    } else {
      mode = MODE_BOTH;
    }
    if (mode != MODE_LAYERED) {
      Window window = SwingUtilities.getWindowAncestor(owner.getComponent());
      if (window instanceof RootPaneContainer) {
        JLayeredPane layeredPane = ((RootPaneContainer) window).getLayeredPane();
        layeredPane.add(layeredPanel, JLayeredPane.POPUP_LAYER);
        layeredPanel.setSize(realSize);
        layeredPanel.validate();
        // The same point converted to layered pane coordinates places the panel over the owner
        // component.
        Point p2 = new Point(x, y);
        p2 = SwingUtilities.convertPoint(owner.getComponent(), p2, layeredPane);
        layeredPanel.setLocation(p2);
      }
    }

    if (mode != MODE_WINDOW) {
      Window window = SwingUtilities.getWindowAncestor(owner.getComponent());
      // Shifts the window panel's content so the part outside the top-level window lines up: with
      // the overlay at x=800 and popupBounds.x=900, the offset is -100.
      windowPanel.setOffset(p.x - popupBounds.x, 0);
      Rectangle usable = SwingHelper.getUsableBounds(window.getGraphicsConfiguration());
      // The width is cut at the right edge of the usable screen area. For example, x=1800,
      // width=200 and a usable area from 0 to 1920 gives width 120.
      if (popupBounds.x + popupBounds.width >= usable.x + usable.width) {
        popupBounds.width = usable.x + usable.width - popupBounds.x;
      }

      popupWindow = getOverlayWindow(window);
      popupWindow.getContentPane().add(windowPanel);
      popupWindow.setSize(popupBounds.width, popupBounds.height);
      popupWindow.validate();
      popupWindow.setLocation(popupBounds.x, popupBounds.y);
      popupWindow.setVisible(true);
    }
    showing = true;
  }

  private Rectangle computeBounds(Dimension desiredSize, int left, int top) {
    // Returns, in screen coordinates, the part of the overlay that a popup window must cover, or
    // an empty rectangle if there is none.
    Container topLevel = owner.getComponent().getTopLevelAncestor();
    if (topLevel instanceof JApplet || !topLevel.isShowing()) {
      // not showing yet
      return new Rectangle(0, 0, 0, 0);
    }
    if (topLevel instanceof RootPaneContainer) {
      topLevel = ((RootPaneContainer) topLevel).getRootPane();
    }

    Point p = topLevel.getLocationOnScreen();
    Rectangle topLevelBounds = new Rectangle(p.x, p.y, topLevel.getWidth(), topLevel.getHeight());

    // compute vertical overlap
    int topOverlap = topLevelBounds.y - top;
    int bottomOverlap = top + desiredSize.height - (topLevelBounds.y + topLevelBounds.height);
    if (topOverlap > 0 || bottomOverlap > 0) {
      return new Rectangle(left, top, desiredSize.width, desiredSize.height);
    }
    // compute horizontal overlap
    int leftOverlap = topLevelBounds.x - left;
    // With the root pane spanning x 100 to 900 and a 200-wide overlay at left=800,
    // leftOverlap=-700 and rightOverlap=100, giving a 100-wide rectangle at x=900.
    int rightOverlap = left + desiredSize.width - (topLevelBounds.x + topLevelBounds.width);
    // An overlay past both sides needs the window in full; past one side, only that strip does.
    // For example, left=40 with the same frame gives leftOverlap=60 and a 60-wide rectangle at
    // x=40.
    if (leftOverlap > 0 && rightOverlap > 0) {
      return new Rectangle(left, top, desiredSize.width, desiredSize.height);
    } else if (rightOverlap > 0) {
      return new Rectangle(left + desiredSize.width - rightOverlap, top, rightOverlap, desiredSize.height);
    } else if (leftOverlap > 0) {
      return new Rectangle(left, top, leftOverlap, desiredSize.height);
    }
    return new Rectangle(0, 0, 0, 0);
  }

  protected static void installListeners(final OverlayMouseListener mouseListener, final Component panel) {
    panel.addMouseListener(mouseListener);
    panel.addMouseMotionListener(mouseListener);
    panel.addMouseWheelListener(mouseListener);
  }

  /**
   * Keyed weakly by parent window, so every PopupOverlay over the same window shares one JWindow.
   */
  private static WeakHashMap windowCache = new WeakHashMap();

  private JWindow getOverlayWindow(Window parent) {
    JWindow overlayWindow = (JWindow) windowCache.get(parent);
    if (overlayWindow == null) {
      overlayWindow = new JWindow(parent);
      windowCache.put(parent, overlayWindow);
    }
    return overlayWindow;
  }

  public void updateUI() {
    if (layeredPanel != null) {
      layeredPanel.updateUI();
    }
    if (windowPanel != null) {
      windowPanel.updateUI();
    }
  }

  /**
    * Call this method if a top-level window is about to be disposed. This
    * removes the cached overlay windows that belong to this top-level window.
    */
  public static void disposeOverlays(Window topLevel) {
    List removeQueue = new ArrayList();
    // Keys are gathered first and removed afterwards, since removing entries during the iteration
    // would break the iterator.
    for (Iterator i = windowCache.entrySet().iterator(); i.hasNext();) {
      Map.Entry me = (Map.Entry) i.next();
      Window mainWindow = (Window) me.getKey();
      if (mainWindow == null) {
        continue;
      }
      JWindow overlayWindow = (JWindow) me.getValue();
      // A JWindow's getParent is the owner it was created with in getOverlayWindow.
      if (overlayWindow.getParent() == topLevel) {
        removeQueue.add(mainWindow);
      }
    }
    for (Iterator i = removeQueue.iterator(); i.hasNext();) {
      Window w = (Window) i.next();
      windowCache.remove(w);
    }
  }
}
