/*
 * Callbacks for a view's export: extra dialog controls, storing and restoring them, and notice of
 * written files.
 */
package com.zendeno.frontend.export;

import com.google.common.collect.Multimap;

import javax.swing.JPanel;

public interface ExportListener {
   void onFileExported(ExportResult result);

   void addOptionControls(JPanel panel, Multimap optionControls);

   void storeOptions();

   void restoreOptions();
}
