/*
 * Fully transparent white; as a UIResource, a look-and-feel update may replace it.
 */
package com.welneria.framework.gui.viewselector;

import java.awt.Color;

import javax.swing.plaf.UIResource;

class TransparentColor extends Color implements UIResource {

  public TransparentColor() {
    super(255, 255, 255, 0);
  }
}
