/*
 * Activates the selected node when Enter is pressed.
 */
package com.zendeno.frontend.allocation.tree;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class TreeEnterKeyListener extends KeyAdapter {
  final AllocationViewBase owner;

  TreeEnterKeyListener(AllocationViewBase allocationViewBase) {
    this.owner = allocationViewBase;
  }

  @Override
  public void keyPressed(KeyEvent keyEvent) {
    // Key code 10 is the value of KeyEvent.VK_ENTER. Consuming the event keeps later handlers from
    // acting on the same key press.
    if (keyEvent.getKeyCode() == 10) {
      this.owner.activateSelectedNode();
      keyEvent.consume();
    }
  }
}
