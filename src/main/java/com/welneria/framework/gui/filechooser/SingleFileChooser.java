package com.welneria.framework.gui.filechooser;

import com.welneria.framework.platform.NativeSupport;
import com.install4j.api.Util;

import java.io.File;
import java.util.Collection;
import java.util.Collections;

/**
  * A factory and base class for choosing a single file for all platforms.
  */
public abstract class SingleFileChooser extends FileChooser {

  /**
   * The system property forces Swing dialogs. Otherwise macOS is checked before Windows;
   * MultiFileChooser checks in the opposite order.
   */
  /**
   * Same as create; some callers use this name.
   */
  public static SingleFileChooser self() {
    return create();
  }

  public static SingleFileChooser create() {
    if (Boolean.getBoolean("ejt.noNativeDialogs")) {
      return new SwingSingleFileChooser();
    } else if (Util.isMacOS()) {
      return new MacSingleFileChooser();
    } else if (Util.isAtLeastWindowsVista() && NativeSupport.isAvailable()) {
      return new VistaSingleFileChooser();
    } else {
      return new SwingSingleFileChooser();
    }
  }

  protected abstract File getFile();

  protected Collection getResults() {
    // Yields a one-element collection, which may contain null when nothing was chosen.
    return Collections.singleton(getSelectedFile());
  }

  public File getSelectedFile() {
    ensureShown();
    return getFile();
  }
}
