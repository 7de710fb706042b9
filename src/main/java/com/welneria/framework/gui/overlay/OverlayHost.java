package com.welneria.framework.gui.overlay;

import java.awt.Component;

import javax.swing.JComponent;

/**
 * The component an overlay belongs to and the content the overlay shows.
 */
public interface OverlayHost {
  /**
   * The component the overlay is placed over; mouse events on the overlay go to it.
   */
  JComponent getComponent();

  /**
   * The component painted in the overlay, or null.
   */
  Component getContent();
}
