/*
 * Copies a FileChooser's directory, title, selected file and file-hiding flag onto a Swing
 * JFileChooser. The selected file is set only when one was configured, and approve text and
 * filters are left to the caller.
 */
package com.welneria.framework.gui.filechooser;

import java.io.File;

import javax.swing.JFileChooser;

class FileChooserConfigurer {

  private FileChooserConfigurer() {}

  static void configure(FileChooser fileChooser, JFileChooser jFileChooser) {
    jFileChooser.setCurrentDirectory(fileChooser.getDirectory());
    jFileChooser.setDialogTitle(fileChooser.getTitle());
    final File selectedFile = fileChooser.getSelectedFileOrNull();
    if (selectedFile != null) {
      jFileChooser.setSelectedFile(selectedFile);
    }
    jFileChooser.setFileHidingEnabled(fileChooser.isFileHidingEnabled());
  }
}
