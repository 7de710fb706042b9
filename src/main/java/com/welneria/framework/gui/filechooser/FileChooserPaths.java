package com.welneria.framework.gui.filechooser;

import java.io.File;

public class FileChooserPaths {

  /**
    * Returns the parent directory of the selected file if there is one,
    * otherwise the absolute path of the configured directory, or null.
    * @return path
    */
  static String getDirectoryPath(final FileChooser fileChooser) {
    File selectedFile = fileChooser.getSelectedFileOrNull();
    if (selectedFile != null) {
      return selectedFile.getParent();
    } else {
      File directory = fileChooser.getDirectory();
      if (directory != null) {
        return directory.getAbsolutePath();
      } else {
        return null;
      }
    }
  }

  static String getFileName(final FileChooser fileChooser) {
    final File selectedFile = fileChooser.getSelectedFileOrNull();
    if (selectedFile == null) {
      return null;
    } else {
      return selectedFile.getName();
    }
  }

}
