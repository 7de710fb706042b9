/*
 * Single chooser on a fresh Swing AppFileChooser limited to directories. It applies the shared
 * settings and uses "Choose" as the approve text when none is set.
 */
package com.welneria.framework.gui.filechooser;

import com.welneria.framework.gui.AppFileChooser;

import java.io.File;

import javax.swing.JFileChooser;

class SwingSingleFileChooser extends SingleFileChooser {
  private AppFileChooser chooser;

  protected boolean showChooser() {
    chooser = new AppFileChooser();
    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    FileChooserConfigurer.configure(this, chooser);
    String approveText = getApproveText();
    return chooser.showDialog(getOwner(), (approveText != null ? approveText : "Choose")) == JFileChooser.APPROVE_OPTION;
  }

  /**
   * Reads from the dialog of the last show.
   */
  protected File getFile() {
    return chooser.getSelectedFile();
  }
}
