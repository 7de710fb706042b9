/*
 * actionPerformed passes the result of chooseSaveFile, with the ZENDENO check, to the analysis
 * controller's saveSnapshot, unless the result is null. chooseSaveFile opens the shared chooser in
 * save mode on the remembered save folder, fixes the file extension, stores the folder and
 * switches the frame to a wait cursor.
 */
package com.zendeno.frontend.actions;

import com.welneria.framework.gui.BaseAction;
import com.welneria.framework.gui.filechooser.FileAccessType;
import com.welneria.framework.gui.filechooser.MultiFileChooser;
import com.zendeno.config.AppSettings;
import com.zendeno.config.settings.ExportDirectorySettings;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.SessionFrame;
import com.zendeno.frontend.SnapshotFileCheck;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.Icon;

/**
 * Saves all collected data as a ZendeNo snapshot. chooseSaveFile is shared with other save
 * paths.
 */
public class SaveSnapshotAction extends BaseAction
{
  public static final Icon saveIcon = Dialogs.loadIcon("save_16.png");
  public static final Icon saveLargeIcon = Dialogs.loadIcon("save_24.png");
  private SessionFrame mainWindow;

  public static File chooseSaveFile(SessionFrame mainWindow, SnapshotFileCheck check)
  {
    AppSettings globalConfig = AppSettings.getInstance();
    ExportDirectorySettings dirConfig = globalConfig.getSessionConfig()
      .getExportDirectorySettings();

    MultiFileChooser chooser = MultiFileChooser.self();
    chooser.setParentComponent(mainWindow.getWindow());

    chooser.setTitle(check.getDescription());
    // The title shown is the one set last.
    chooser.setTitle("Save snapshot");

    chooser.setDirectory(new File(dirConfig.getSaveDirectory()));

    chooser.setAccessType(FileAccessType.SAVE);

    if (!chooser.show()) {
      return null;
    }
    File selectedFile = chooser.getSelectedFile();
    String fileName = selectedFile.getName();
    int dotIndex = fileName.lastIndexOf(".");

    // The extension test looks at the text from the last dot on, ignoring case. A name with no
    // dot, or whose last dot starts a different suffix, gets the check's extension appended to the
    // full name.
    if ((dotIndex == -1) || 
      (!fileName.substring(dotIndex).equalsIgnoreCase(check.getExtension())))
    {
      selectedFile = new File(selectedFile.getParentFile(), fileName + 
        check.getExtension());
    }

    // The chosen folder becomes the default for the next save.
    dirConfig.setSaveDirectory(selectedFile.getParent());
    globalConfig.save();

    // Predefined cursor 3 is Cursor.WAIT_CURSOR. It is set only when a file is returned; this
    // method does not restore the cursor.
    mainWindow.setCursor(Cursor.getPredefinedCursor(3));
    return selectedFile;
  }

  public SaveSnapshotAction(SessionFrame mainWindow)
  {
    this.mainWindow = mainWindow;
    putValue(NAME, "Save");
    putValue("toolbarText", new String[] { "Save", "Snapshot" });
    putValue(SMALL_ICON, saveIcon);
    putValue("largeIcon", saveLargeIcon);
    putValue(SHORT_DESCRIPTION, "Save all collected data to a file");
    setEnabled(false);
  }

  @Override
  public void actionPerformed(ActionEvent eevent)
  {
    File selectedFile = chooseSaveFile(mainWindow, SnapshotFileCheck.ZENDENO);
    if (selectedFile != null)
      mainWindow.getAnalysisController().saveSnapshot(selectedFile);
  }
}
