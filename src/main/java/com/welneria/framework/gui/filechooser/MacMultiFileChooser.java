/*
 * Multi-file chooser backed by the macOS helper. showChooser flattens the access type, filters,
 * default filter and options into parallel arrays and passes them, with the path settings from
 * FileChooserPaths, to MacosHelper.showFileChooser, then keeps the returned result. Option answers
 * are written back into the ChooserOption objects right away. collectFiles later turns the
 * result's selected paths into File objects, so it depends on showChooser having run.
 */
package com.welneria.framework.gui.filechooser;

import com.welneria.framework.gui.ExtensionFileFilter;
import com.welneria.macos.MacosHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

class MacMultiFileChooser extends MultiFileChooser {
  private MacosHelper.Result result;

  /**
   * Wraps each returned path in a File, in the order the helper returned them.
   */
  protected Collection collectFiles() {
    List selectedFiles = new ArrayList();
    for (String path : result.getSelectedPaths()) {
      selectedFiles.add(new File(path));
    }
    return selectedFiles;
  }

  protected boolean showChooser() {
    result = MacosHelper.showFileChooser(
      getDialogType(), getTitle(),
      FileChooserPaths.getDirectoryPath(this), getApproveText(),
      FileChooserPaths.getFileName(this), isFileHidingEnabled(),
      getFilterPatterns(), getFilterNames(), getDefaultFilterIndex(), getFilterFlags(),
      getOptionNames(), getOptionValues());
    Collection options = getOptions();
    boolean[] answers = result.getAnswers();
    int i = 0;
    // Answers are matched to options by position, so this relies on the helper returning them in
    // the same order in which getOptionNames sent the labels.
    for (ChooserOption option : (Collection<ChooserOption>) options) {
      option.setAnswer(answers[i++]);
    }
    // Approval is inferred from the selection: an empty path array counts as cancel.
    return result.getSelectedPaths().length > 0;
  }

  private int getDialogType() {
    switch (getAccessType()) {
      case OPEN: return 1;
      case SAVE: return 3;
      default: throw new RuntimeException("unknown file access type " + getAccessType().name());
    }
  }

  private String[][] getFilterPatterns() {
    final Collection filters = getFilters();
    String[][] patterns = new String[filters.size()][];
    int i = 0;
    for (ExtensionFileFilter filter : (Collection<ExtensionFileFilter>) filters) {
      String[] extensions = filter.getExtensions();
      String[] res = new String[extensions.length];
      for (int j = 0; j < extensions.length; j++) {
        String extension = extensions[j];
        // Strips a leading "." or "*." so only the bare extension is sent: ".txt" and "*.txt" both
        // become "txt", while "txt" is unchanged.
        if (extension.startsWith(".")) {
          extension = extension.substring(1);
        } else if (extension.startsWith("*.")) {
          extension = extension.substring(2);
        }
        res[j] = extension;
      }
      patterns[i++] = res;
    }
    return patterns;
  }

  private String[] getFilterNames() {
    final Collection filters = getFilters();
    String[] names = new String[filters.size()];
    int i = 0;
    for (ExtensionFileFilter filter : (Collection<ExtensionFileFilter>) filters) {
      names[i++] = filter.getLabel();
    }
    return names;
  }

  /**
   * When a default filter is set but is not in the list, indexOf yields -1; with no default, index
   * 0 is used.
   */
  private int getDefaultFilterIndex() {
    if (getDefaultFilter() != null) {
      return getFilters().indexOf(getDefaultFilter());
    }
    return 0;
  }

  private boolean[] getFilterFlags() {
    final Collection filters = getFilters();
    boolean[] flags = new boolean[filters.size()];
    int i = 0;
    for (ExtensionFileFilter filter : (Collection<ExtensionFileFilter>) filters) {
      flags[i++] = filter.isCaseSensitive();
    }
    return flags;
  }

  private String[] getOptionNames() {
    final Collection options = getOptions();
    String[] names = new String[options.size()];
    int i = 0;
    for (ChooserOption option : (Collection<ChooserOption>) options) {
      names[i++] = option.getLabel();
    }
    return names;
  }

  private boolean[] getOptionValues() {
    final Collection options = getOptions();
    boolean[] values = new boolean[options.size()];
    int i = 0;
    for (ChooserOption option : (Collection<ChooserOption>) options) {
      values[i++] = option.isChecked();
    }
    return values;
  }

}
