package com.zendeno.frontend.views.export.ui;

import com.welneria.framework.gui.BaseAction;
import com.zendeno.frontend.export.ExportView;

import java.awt.event.ActionEvent;

/**
 * The export action of a view, shown in the view's tool bar and menu. It opens the export dialog
 * of the view.
 */
public class ExportButton extends BaseAction {
   private ExportView view;

   public ExportButton(ExportView view) {
      this.view = view;
      // NAME is the text of the menu entry and button, and SHORT_DESCRIPTION is its tooltip.
      putValue(NAME, "Export View");
      putValue(SHORT_DESCRIPTION, "Export the view to a file");
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      // This opens the export dialog of the view.
      this.view.export();
   }
}
