/*
 * Shows an information dialog over the heap walker's dialog parent saying no path was found;
 * ReferenceGraph.onSearchResult posts it when a search returns no paths.
 */
package com.zendeno.frontend.heapwalker.refgraph;

import com.zendeno.frontend.Dialogs;

import javax.swing.JOptionPane;

class NoPathMessageTask implements Runnable {
   final ReferenceGraph graph;

   NoPathMessageTask(ReferenceGraph graph) {
      this.graph = graph;
   }

   @Override
   public void run() {
      Dialogs.showMessage(this.graph.getOwner().getHeapWalker().getDialogParent(), "No path was found between the selected items.", null, JOptionPane.INFORMATION_MESSAGE);
   }
}
