/*
 * Saves an HPROF heap dump from the profiled JVM. When profiling is inactive it only shows a
 * warning. Otherwise it configures the shared file chooser for saving, with an hprof filter and
 * three options. It then loops: show the chooser, store the chosen folder, add the extension,
 * resolve and check the path, and either hand the file and option states to saveHprofDump or, if
 * the file is open in another window, show the chooser again. The three options are fields, so
 * their checked state carries over between invocations.
 */
package com.zendeno.frontend.actions;

import com.welneria.framework.gui.BaseAction;
import com.welneria.framework.gui.ExtensionFileFilter;
import com.welneria.framework.gui.filechooser.ChooserOption;
import com.welneria.framework.gui.filechooser.FileAccessType;
import com.welneria.framework.gui.filechooser.MultiFileChooser;
import com.zendeno.config.AppSettings;
import com.zendeno.config.settings.ExportDirectorySettings;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.SessionFrame;
import com.zendeno.frontend.SessionManager;
import com.zendeno.frontend.SnapshotFileCheck;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.swing.Icon;
import javax.swing.JOptionPane;

public class SaveHprofSnapshotAction extends BaseAction
{
  private static final Icon saveIcon = Dialogs.loadIcon("javacup_16.png");
  private static final Icon saveLargeIcon = Dialogs.loadIcon("javacup_24.png");
  private SessionFrame mainWindow;

  /**
   * Checked by default. The other two options start unchecked.
   */
  private ChooserOption liveObjectsOnlyOption = new ChooserOption("Save live objects only", true);
  private ChooserOption customizeAnalysisOption = new ChooserOption("Customize analysis", false);
  private ChooserOption deobfuscateOption = new ChooserOption("Deobfuscate", false);

  public SaveHprofSnapshotAction(SessionFrame mainWindow)
  {
    this.mainWindow = mainWindow;
    putValue(NAME, "Save HPROF snapshot");
    putValue(SMALL_ICON, saveIcon);
    putValue("largeIcon", saveLargeIcon);
    putValue(SHORT_DESCRIPTION, "Save an HPROF snapshot (Oracle / Sun JRE 1.6+)");
    setEnabled(false);
  }

  @Override
  public void actionPerformed(ActionEvent eevent)
  {
    SessionManager sessionManager = mainWindow.getAnalysisController();
    if (!sessionManager.isProfilingActive()) {
      Dialogs.showMessage(mainWindow.getWindow(),
        "Saving an HPROF snapshot is not supported", "An HPROF snapshot cannot be saved with the profiled JVM.\n\nSaving an HPROF snapshot from ZendeNo requires that the profiled JVM\nis a Oracle JVM with a version of at least 1.6.", JOptionPane.WARNING_MESSAGE);
      return;
    }

    AppSettings globalConfig = AppSettings.getInstance();
    ExportDirectorySettings dirConfig = globalConfig.getSessionConfig()
      .getExportDirectorySettings();

    MultiFileChooser chooser = MultiFileChooser.self();
    chooser.setParentComponent(mainWindow.getWindow());

    chooser.setTitle("Save HPROF snapshot");

    chooser.addFilter(new ExtensionFileFilter("hprof", "HPROF files"));

    chooser.setAccessType(FileAccessType.SAVE);

    chooser.addOption(liveObjectsOnlyOption);
    chooser.addOption(customizeAnalysisOption);
    chooser.addOption(deobfuscateOption);

    chooser.setDirectory(new File(dirConfig.getSaveDirectory()));

    // Cleared at the top of each pass. Only the case of a file already open in another window sets
    // it, which sends the user back to the chooser.
    boolean showAgain = false;
    do
    {
      showAgain = false;
      // Cancelling leaves the loop without saving.
      if (!chooser.show()) {
        break;
      }
      File selectedFile = chooser.getSelectedFile();
      File parentDir = selectedFile.getParentFile();
      // The folder is saved as the next default before any validation, so even a path rejected
      // below becomes the starting folder next time.
      dirConfig.setSaveDirectory(parentDir.getPath());
      globalConfig.save();

      String filePath = selectedFile.getPath();
      // Only the file name is lower-cased for the test. If it does not end with the HPROF
      // extension, the extension is appended to the whole path.
      if (!selectedFile.getName().toLowerCase().endsWith(
        SnapshotFileCheck.HPROF.getExtension())) {
        selectedFile = new File(filePath + SnapshotFileCheck.HPROF.getExtension());
      }
      try {
        // From here on, the canonical file is what gets checked, compared against open sessions
        // and passed to the dump. A failure to resolve it ends the action.
        selectedFile = selectedFile.getCanonicalFile();
      } catch (IOException e) {
        Dialogs.showMessage(mainWindow.getWindow(),
          "The selected path is invalid.", null, JOptionPane.ERROR_MESSAGE);
        return;
      }
      // parentDir was taken from the chooser's file before the extension was added or the path
      // resolved. mkdirs also creates missing ancestors.
      if ((!parentDir.exists()) && (!parentDir.mkdirs())) {
        Dialogs.showMessage(mainWindow.getWindow(),
          "The selected directory cannot be created.", null, JOptionPane.ERROR_MESSAGE);
        return;
      }
      // Writability is tested on the parent of the resolved file.
      if (!Files.isWritable(selectedFile.getParentFile().toPath())) {
        Dialogs.showMessage(mainWindow.getWindow(),
          "The selected path is not writable.", null, JOptionPane.ERROR_MESSAGE);
        return;
      }

      // A file open in another window is never passed to saveHprofDump.
      if (FrontendApplication.getInstance().isSessionOpen(selectedFile)) {
        Dialogs.showWarning(mainWindow.getWindow(), "Snapshot file is open",
          "The selected file\n\n" + selectedFile +
          "\n\nis already opened in another window. Please choose a different snapshot.", JOptionPane.ERROR_MESSAGE);
        showAgain = true;
      }
      else {
        // Passes the option states as they stand after the chooser closed.
        sessionManager.saveHprofDump(selectedFile, liveObjectsOnlyOption.isSelected(), 
          customizeAnalysisOption.isSelected(), deobfuscateOption.isSelected(), 
          mainWindow.getWindow());
      }
    }
    while (showAgain);
  }
}
