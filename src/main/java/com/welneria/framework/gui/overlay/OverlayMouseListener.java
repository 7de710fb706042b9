/*
 * Forwards mouse, motion and wheel events from an overlay to the host's component. Each event's
 * point is converted from the source's coordinates into the target's, so the host reacts as if the
 * click or move had happened on it directly.
 */
package com.welneria.framework.gui.overlay;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Passes the mouse events of an overlay on to the host component below it.
 */
public class OverlayMouseListener implements MouseListener, MouseMotionListener, MouseWheelListener {
  private final OverlayHost host;

  public OverlayMouseListener(OverlayHost host) {
    this.host = host;
  }

  private void forward(MouseEvent e) {
    JComponent target = host.getComponent();
    // The target is read on every event, so it follows whatever component the host currently
    // returns.
    target.dispatchEvent(SwingUtilities.convertMouseEvent((Component) e.getSource(), e, target));
  }

  public void mouseClicked(MouseEvent e) {
    forward(e);
  }

  public void mousePressed(MouseEvent e) {
    forward(e);
  }

  public void mouseReleased(MouseEvent e) {
    forward(e);
  }

  /**
   * Entering the overlay is not passed on.
   */
  public void mouseEntered(MouseEvent e) {
  }

  public void mouseExited(MouseEvent e) {
    forward(e);
  }

  public void mouseDragged(MouseEvent e) {
    forward(e);
  }

  public void mouseMoved(MouseEvent e) {
    forward(e);
  }

  public void mouseWheelMoved(MouseWheelEvent e) {
    forward(e);
  }
}
