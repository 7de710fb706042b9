/*
 * Shows the multi-file chooser as a Swing AppFileChooser. Each show builds a new dialog, adds one
 * checkbox per option in an accessory panel, and applies the shared settings and filters. It then
 * loops until the user accepts a save target or leaves the dialog. Checkbox states are copied back
 * into the options afterwards, and collectFiles reads the selection from the dialog kept in the
 * chooser field.
 */
package com.welneria.framework.gui.filechooser;

import com.welneria.framework.DialogService;
import com.welneria.framework.gui.AppFileChooser;
import com.welneria.framework.gui.DialogResult;
import com.welneria.framework.gui.ExtensionFileFilter;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;

class SwingMultiFileChooser extends MultiFileChooser {
  private AppFileChooser chooser;
  /**
   * Maps each ChooserOption to the checkbox created for it, so the answers can be read back after
   * the dialog closes.
   */
  private Map optionBoxes = new HashMap();

  protected boolean showChooser() {
    chooser = new AppFileChooser();
    final Collection options = getOptions();
    if (options.size() > 0) {
      JPanel panel = AppFileChooser.createAccessoryPanel();
      for (ChooserOption option : (Collection<ChooserOption>) options) {
        JCheckBox checkBox = new JCheckBox(option.getLabel(), option.isChecked());
        checkBox.setVisible(option.isVisible());
        panel.add(checkBox);
        optionBoxes.put(option, checkBox);
      }
      chooser.setAccessoryPanel(panel);
    }
    FileChooserConfigurer.configure(this, chooser);
    // Clears the Swing chooser's filter list before the configured filters are added.
    chooser.resetChoosableFileFilters();
    for (ExtensionFileFilter filter : (List<ExtensionFileFilter>) getFilters()) {
      chooser.addChoosableFileFilter(filter);
    }
    // Preference order: the default filter, then the first configured filter, then Swing's
    // accept-all filter.
    FileFilter filter = getDefaultFilter();
    if (filter == null) {
      if (getFilters().size() > 0) {
        filter = (FileFilter) getFilters().iterator().next();
      } else {
        filter = chooser.getAcceptAllFileFilter();
      }
    }
    chooser.setFileFilter(filter);
    chooser.setDialogType(getDialogType());
    chooser.setMultiSelectionEnabled(isMultiSelectionEnabled());

    int result;

    do {
      result = chooser.showDialog(getOwner(), getApproveText());
      // Saving over an existing file needs confirmation, and any answer but yes shows the dialog
      // again. Cancel, or approval of an open dialog, leaves the loop at once.
      if (result == JFileChooser.APPROVE_OPTION && getAccessType() == FileAccessType.SAVE) {
        File selectedFile = chooser.getSelectedFile();
        if (selectedFile.exists()) {
          DialogResult confirmed = (DialogResult) DialogService.getInstance().showOptionDialog(
            getOwner(), "Confirm overwrite", "File already exists. Do you want to overwrite\n" + chooser.getSelectedFile() + "?",
            DialogResult.YES, DialogResult.NO, 3);
          if (!confirmed.isYes()) {
            continue;
          }
        }
      }
      break;
    } while (true);

    // Runs whether or not the user approved, so options get the checkbox states even after cancel.
    for (Map.Entry<ChooserOption, JCheckBox> me : (Set<Map.Entry<ChooserOption, JCheckBox>>) optionBoxes.entrySet()) {
      me.getKey().setAnswer(me.getValue().isSelected());
    }

    return result == JFileChooser.APPROVE_OPTION;
  }

  protected Collection collectFiles() {
    if (isMultiSelectionEnabled()) {
      return Arrays.asList(chooser.getSelectedFiles());
    } else {
      return Collections.singleton(chooser.getSelectedFile());
    }
  }

  private int getDialogType() {
    FileAccessType accessType = getAccessType();
    switch (accessType) {
      case OPEN: return JFileChooser.OPEN_DIALOG;
      case SAVE: return JFileChooser.SAVE_DIALOG;
      default: throw new RuntimeException(String.valueOf(accessType));
    }
  }

}
