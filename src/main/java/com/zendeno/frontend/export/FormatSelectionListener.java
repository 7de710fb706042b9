/*
 * Attached to each format radio button; on each action it re-enables the dialog's option controls
 * for that button's fixed format.
 */
package com.zendeno.frontend.export;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.zendeno.settings.export.ExportFormat;

class FormatSelectionListener implements ActionListener {
   final ExportFormat format;
   final ExportDialog dialog;

   FormatSelectionListener(ExportDialog dialog, ExportFormat format) {
      this.dialog = dialog;
      this.format = format;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      this.dialog.updateOptionEnabled(this.format);
   }
}
