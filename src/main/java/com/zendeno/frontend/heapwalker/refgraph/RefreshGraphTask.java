/*
 * Shows the generic error message when run; ReferenceGraph.onSearchResult posts it after an error
 * response.
 */
package com.zendeno.frontend.heapwalker.refgraph;

import com.zendeno.frontend.Dialogs;

class RefreshGraphTask implements Runnable {
   final ReferenceGraph graph;

   RefreshGraphTask(ReferenceGraph graph) {
      this.graph = graph;
   }

   @Override
   public void run() {
      Dialogs.showErrorMessage();
   }
}
