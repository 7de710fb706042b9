package com.welneria.framework.gui.filechooser;

/**
 * Whether files or directories are chosen.
 */
public enum SelectionMode {
  /**
   * Exactly one of the two; no mode chooses both files and directories.
   */
  FILES, DIRECTORIES
}
