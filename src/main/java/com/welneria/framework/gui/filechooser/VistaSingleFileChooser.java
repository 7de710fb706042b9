/*
 * Single chooser that hands a configured VistaFileChooser to VistaMultiFileChooser.showFileChooser
 * and keeps the first returned file. Only the preselected file's name is passed; the directory is
 * given separately.
 */
package com.welneria.framework.gui.filechooser;

import com.install4j.runtime.installer.platform.win32.VistaFileChooser;

import java.io.File;

class VistaSingleFileChooser extends SingleFileChooser {
  private File selectedFile2;

  protected boolean showChooser() {
    // An extra option bit is added when file hiding is disabled, and the approve text falls back
    // to "Choose".
    File[] selectedFiles = VistaMultiFileChooser.showFileChooser(
      new VistaFileChooser(false).
        includedOptions(0x60 | (isFileHidingEnabled() ? 0 : 268435456)).
        title(getTitle()).
        button(getApproveText() != null ? getApproveText() : "Choose").
        directory(getDirectory()).
        fileName(getSelectedFileOrNull() != null ? getSelectedFileOrNull().getName() : null),
      getOwner());
    if (selectedFiles != null && selectedFiles.length > 0) {
      selectedFile2 = selectedFiles[0];
      return true;
    } else {
      return false;
    }
  }

  protected File getFile() {
    return selectedFile2;
  }
}
