/*
 * Lists the two ways a chooser dialog accesses a file: open or save.
 */
package com.welneria.framework.gui.filechooser;

public enum FileAccessType {
  OPEN, SAVE
}
