package com.welneria.framework.gui.filechooser;

import com.install4j.runtime.installer.platform.win32.VistaFileChooser;

import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

/**
 * File chooser with the native Windows (Vista and later) dialog. Filters and options are not
 * passed to the native dialog; the options keep their initial state.
 */
class VistaMultiFileChooser extends MultiFileChooser {
  /**
   * Option bits for the native dialog, combined with OR into one mask.
   */
  private static final int FORCE_FILE_SYSTEM = 0x40;
  private static final int ALLOW_MULTI_SELECT = 0x200;
  private static final int FORCE_SHOW_HIDDEN = 0x10000000;

  private File[] selectedFiles;

  VistaMultiFileChooser() {
  }

  protected boolean showChooser() {
    selectedFiles = showFileChooser(
      new VistaFileChooser(getAccessType() == FileAccessType.SAVE).
        includedOptions(FORCE_FILE_SYSTEM | (isMultiSelectionEnabled() ? ALLOW_MULTI_SELECT : 0)
          | (isFileHidingEnabled() ? 0 : FORCE_SHOW_HIDDEN)).
        title(getTitle()).
        button(getApproveText()).
        directory(getDirectory()).
        fileName(getSelectedFileOrNull() != null ? getSelectedFileOrNull().getName() : null),
      getOwner());
    // Both null (cancelled) and an empty array count as nothing chosen.
    return selectedFiles != null && selectedFiles.length > 0;
  }

  protected Collection collectFiles() {
    // Gives an empty list when nothing was chosen, never null.
    return selectedFiles != null ? Arrays.asList(selectedFiles) : new ArrayList();
  }

  /**
   * Shows the native dialog modal to the owner; returns the chosen files, or null when cancelled.
   */
  static File[] showFileChooser(VistaFileChooser chooser, Window owner) {
    return chooser.show(owner);
  }
}
