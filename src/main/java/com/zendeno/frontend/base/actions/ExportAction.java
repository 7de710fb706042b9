/*
 * Lets the user pick a target file and writes the window's current session to it. The chooser
 * starts in the stored directory, the chosen folder is saved to the application settings before
 * writing, and a write failure is shown in an error dialog instead of being thrown.
 */
package com.zendeno.frontend.base.actions;

import com.welneria.framework.gui.BaseAction;
import com.welneria.framework.gui.filechooser.FileAccessType;
import com.welneria.framework.gui.filechooser.MultiFileChooser;
import com.zendeno.config.AppSettings;
import com.zendeno.config.settings.ExportDirectorySettings;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.context.FrontendContext;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.Collections;

import javax.swing.JOptionPane;

/**
 * Writes the settings of the session of a window to a file, from which they can be imported
 * into another installation.
 */
public class ExportAction extends BaseAction {
    final FrontendContext context;

    public ExportAction(FrontendContext context) {
        this.context = context;
        putValue(NAME, "Export Session Settings");
        putValue(SMALL_ICON, Dialogs.defaultIcon);
        putValue(SHORT_DESCRIPTION, "Export the settings of this session to a file");
        // The action starts disabled, so it does nothing until it is enabled from outside this
        // class.
        setEnabled(false);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        AppSettings settings = AppSettings.getInstance();
        ExportDirectorySettings directorySettings = settings.getSessionConfig().getExportDirectorySettings();
        MultiFileChooser chooser = MultiFileChooser.create();
        chooser.setParentComponent(context.getWindow());
        chooser.setTitle("Export Session Settings");
        chooser.setDirectory(new File(directorySettings.getImportDirectory()));
        chooser.setAccessType(FileAccessType.SAVE);
        // A cancelled chooser leaves the stored directory and the settings untouched.
        if (!chooser.show()) {
            return;
        }
        File file = chooser.getSelectedFile();
        // The parent folder is saved before the export runs, so it is remembered even if writing
        // the file then fails; export and initial directory use the same stored value.
        directorySettings.setImportDirectory(file.getParent());
        settings.save();
        try {
            AppSettings.exportSessions(Collections.singletonList(context.getSession()), file);
        } catch (IOException ex) {
            Dialogs.showMessage(context.getWindow(), "Export failed", "The file " + file + " could not be written:\n" + ex.getMessage(), JOptionPane.ERROR_MESSAGE);
        }
    }
}
