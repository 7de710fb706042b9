/*
 * Base for choosers that support filters, extra checkbox options, open or save access and optional
 * multi-selection. create picks a Swing, Vista or macOS subclass, and that subclass reads these
 * settings in showChooser. After show, results come from collectFiles, reached through iteration,
 * getSelectedFiles or getSelectedFile, depending on the multi-selection flag.
 */
package com.welneria.framework.gui.filechooser;

import com.welneria.framework.platform.NativeSupport;
import com.welneria.framework.gui.ExtensionFileFilter;
import com.install4j.api.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class MultiFileChooser extends FileChooser {

  /**
   * Same as create; some callers use this name.
   */
  public static MultiFileChooser self() {
    return create();
  }

  /**
   * Boolean.getBoolean is true only when the system property equals "true", ignoring case, and
   * that forces the Swing dialog; otherwise Vista with native support is tried before macOS.
   */
  public static MultiFileChooser create() {
    if (Boolean.getBoolean("ejt.noNativeDialogs")) {
      return new SwingMultiFileChooser();
    } else if (Util.isAtLeastWindowsVista() && NativeSupport.isAvailable()) {
      return new VistaMultiFileChooser();
    } else if (Util.isMacOS()) {
      return new MacMultiFileChooser();
    } else {
      return new SwingMultiFileChooser();
    }
  }

  private FileAccessType accessType = FileAccessType.OPEN;
  private List filters = new ArrayList();
  private ExtensionFileFilter defaultFilter;
  private Collection options = new ArrayList();
  private boolean multiSelection = false;

  protected MultiFileChooser() {}

  protected abstract Collection collectFiles();

  protected Collection getResults() {
    return collectFiles();
  }

  /**
   * Throws unless show has run and multi-selection was enabled.
   */
  public Collection getSelectedFiles() {
    ensureShown();
    if (!multiSelection) {
      throw new RuntimeException("File chooser was not configured for multiple selection");
    }
    return collectFiles();
  }

  public File getSelectedFile() {
    ensureShown();
    if (multiSelection) {
      throw new RuntimeException("File chooser was not configured for single selection");
    }
    Collection res = collectFiles();
    // The assert runs only when assertions are enabled; otherwise the first element is simply
    // read.
    assert res.size() == 1;
    return (File) res.iterator().next();
  }

  public FileAccessType getAccessType() {
     return accessType;
  }

  public MultiFileChooser setAccessType(FileAccessType accessType) {
     this.accessType = accessType;
     return this;
  }

  public List getFilters() {
    return filters;
  }

  /**
   * Keeps the given list itself, so later addFilter calls add to the caller's list.
   */
  public MultiFileChooser setFilters(List filters) {
    this.filters = filters;
    return this;
  }

  /**
   * Null filters are ignored here, unlike addOption, which adds whatever it is given.
   */
  public MultiFileChooser addFilter(ExtensionFileFilter filter) {
  	if (filter != null) {
		  filters.add(filter);
  	}
  	return this;
  }

  public MultiFileChooser addFileFilter(ExtensionFileFilter filter) {
    return addFilter(filter);
  }

  public ExtensionFileFilter getDefaultFilter() {
    return defaultFilter;
  }

  public MultiFileChooser setDefaultFilter(ExtensionFileFilter defaultFilter) {
    this.defaultFilter = defaultFilter;
    return this;
  }

  public Collection getOptions() {
    return options;
  }

  public MultiFileChooser setOptions(Collection options) {
    this.options = options;
    return this;
  }

  public MultiFileChooser addOption(ChooserOption option) {
  	this.options.add(option);
  	return this;
  }

  public boolean isMultiSelectionEnabled() {
    return multiSelection;
  }

  public MultiFileChooser setMultiSelectionEnabled(boolean val) {
    multiSelection = val;
    return this;
  }
}
