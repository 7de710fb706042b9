/*
 * Single-selection chooser that calls the macOS helper with a fixed dialog type of 4 and empty
 * filter and option arrays, then returns the first selected path as a File.
 */
package com.welneria.framework.gui.filechooser;

import com.welneria.macos.MacosHelper;

import java.io.File;

class MacSingleFileChooser extends SingleFileChooser {
  private MacosHelper.Result result;

  /**
   * Returns null when the helper gave no paths; when it gave several, only the first is used.
   */
  protected File getFile() {
    String[] selectedPaths = result.getSelectedPaths();
    if (selectedPaths != null && selectedPaths.length > 0) {
      return new File(selectedPaths[0]);
    } else {
      return null;
    }
  }

  private static final String[][] EMPTY_PATHS = new String[0][0];
  private static final String[] EMPTY_NAMES = new String[0];
  private static final boolean[] EMPTY_FLAGS = new boolean[0];

  protected boolean showChooser() {
    result = MacosHelper.showFileChooser(
      4, getTitle(),
      FileChooserPaths.getDirectoryPath(this), getApproveText(),
      FileChooserPaths.getFileName(this), isFileHidingEnabled(),
      // no filters and no options
      EMPTY_PATHS, EMPTY_NAMES, 0, EMPTY_FLAGS, EMPTY_NAMES, EMPTY_FLAGS);
    return result.getSelectedPaths().length > 0;
  }
}
