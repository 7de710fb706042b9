/*
 * Imports session settings from a file the user picks. actionPerformed gets the file from
 * chooseImportFile, which also records the file's folder as the next import directory and saves
 * the global settings. It then checks that the file exists and parses it with
 * AppSettings.readFrom. The parsed settings go to a single ImportSettingsDialog, which is kept in
 * a field and reused on later imports. A cancelled chooser, a missing file or a parse failure each
 * end the action before the dialog is touched.
 */
package com.zendeno.frontend.actions;

import com.zendeno.config.AppSettings;
import com.zendeno.config.settings.ExportDirectorySettings;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.SessionFrame;
import com.zendeno.frontend.ui.settings.ImportSettingsDialog;
import com.welneria.framework.gui.filechooser.MultiFileChooser;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class ImportSessionSettingsAction extends AbstractAction
{
  private SessionFrame mainWindow;
  /**
   * Null until the first file parses successfully. After that the same dialog is reloaded through
   * load() on each import.
   */
  private ImportSettingsDialog importDialog;

  public ImportSessionSettingsAction(SessionFrame mainWindow)
  {
    this.mainWindow = mainWindow;
    putValue(NAME, "Import Session Settings");
    putValue(SMALL_ICON, Dialogs.defaultIcon);
    putValue(SHORT_DESCRIPTION, "Import session settings from a file");
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    File selectedFile = chooseImportFile();
    if (selectedFile == null) return;

    // The chooser can return a name the user typed that does not exist on disk.
    if (!selectedFile.exists()) {
      Dialogs.showMessage(mainWindow.getWindow(), "Import failed", 
        "The file " + selectedFile + " does not exist.", 
        JOptionPane.ERROR_MESSAGE);
      return;
    }
    AppSettings configToImport;
    // Any exception from parsing is reported as an invalid config file, whether the cause is I/O
    // or content.
    try {
      configToImport = AppSettings.readFrom(selectedFile);
    } catch (Exception exception) {
      Dialogs.showMessage(mainWindow.getWindow(), "Import failed", 
        "The file " + selectedFile + " does not seem to be a valid config file.", 
        JOptionPane.ERROR_MESSAGE);
      return;
    }

    if (importDialog == null) {
      importDialog = new ImportSettingsDialog(mainWindow.getWindow());
    }
    importDialog.load(configToImport);
    importDialog.setVisible(true);
  }

  private File chooseImportFile()
  {
    AppSettings globalSettings = AppSettings.getInstance();
    ExportDirectorySettings exportSettings = globalSettings.getSessionConfig().getExportDirectorySettings();
    File importDirectory = new File(exportSettings.getImportDirectory());

    MultiFileChooser chooser = MultiFileChooser.self();
    chooser.setParentComponent(mainWindow.getWindow());
    chooser.setDirectory(importDirectory);
    chooser.setTitle("Choose Session Settings File To Import");
    if (!chooser.show()) {
      return null;
    }
    File selectedFile = chooser.getSelectedFile();
    // The folder is stored and saved before the file is validated, so the chooser reopens there
    // even after a failed import.
    exportSettings.setImportDirectory(selectedFile.getParent());
    globalSettings.save();
    return selectedFile;
  }
}
