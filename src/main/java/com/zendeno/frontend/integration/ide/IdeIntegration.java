package com.zendeno.frontend.integration.ide;

import com.welneria.framework.gui.DialogResult;
import com.welneria.framework.gui.filechooser.SingleFileChooser;
import com.zendeno.config.AppSettings;
import com.zendeno.config.settings.IdeIntegrationSettings;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.FrontendApplication;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JOptionPane;

/**
 * Installs the plugin of one IDE version: the user chooses the IDE's directory, old plugin files
 * are removed and the plugin files are copied from the integrations directory of ZendeNo.
 */
public abstract class IdeIntegration {
    private static final String PROPERTIES_FILE_NAME = "zendeno.properties";

    /**
     * Both fields stay null until installIntegration runs, and the dialog and file helpers read
     * them.
     */
    protected int productCode;
    protected Component parentComponent;
    protected IdeIntegrationSettings ideSettings;

    protected IdeIntegration(int productCode) {
        this.productCode = productCode;
    }

    /**
     * Must run before chooseDirectory, confirmDirectory, finishInstallation or deleteFiles, which
     * use these fields.
     */
    public void installIntegration(Component parentComponent) {
        this.parentComponent = parentComponent;
        ideSettings = getIdeSettings();
    }

    protected abstract String getProductName();

    /**
     * The IDE as the integrations dialog lists it.
     */
    public String toString() {
        return getProductName();
    }

    protected abstract String getIdeName();

    protected abstract IdeIntegrationSettings getIdeSettings();

    protected abstract String getDirectoryLabel();

    /**
     * The directory where the chooser starts when no directory has been chosen before; null for
     * the current directory.
     */
    protected abstract File getBaseDirectory();

    /**
     * Subclasses can override this to start the chooser elsewhere. By default it is the base
     * directory.
     */
    protected File getConfigDirectory() {
        return getBaseDirectory();
    }

    /**
     * Lets the user choose the IDE's directory, starting at the last chosen one, and stores the
     * choice. Returns false if the user cancels.
     */
    protected boolean chooseDirectory() {
        String lastDirectory = ideSettings.getDirectory();
        SingleFileChooser chooser = SingleFileChooser.create();
        chooser.setParentComponent(parentComponent);
        chooser.setTitle("Choose the " + getDirectoryLabel() + " of " + getProductName());
        // A missing or zero-length stored path falls back to getConfigDirectory, which may be
        // null.
        chooser.setDirectory(lastDirectory != null && lastDirectory.length() > 0 ? new File(lastDirectory) : getConfigDirectory());
        if (!chooser.show()) {
            return false;
        }
        // The choice is stored and saved at once, so it is kept even if the installation fails
        // later.
        ideSettings.setDirectory(chooser.getSelectedFile().getPath());
        AppSettings.getInstance().save();
        return true;
    }

    protected boolean confirmDirectory() {
        // Any answer other than Yes returns false.
        return ((DialogResult)Dialogs.selectEnum(parentComponent, "Confirm IDE integration",
                "The " + getIdeName() + " integration will be installed for\n" + getProductName() + " in the " + getDirectoryLabel() + "\n\n" +
                        ideSettings.getDirectory() + "\n\nDo you want to continue?", DialogResult.YES, DialogResult.NO, JOptionPane.QUESTION_MESSAGE)).isYes();
    }

    /**
     * Writes the properties file that tells the plugin where ZendeNo is installed. Returns false
     * after showing an error if it cannot be written.
     */
    protected boolean finishInstallation(File pluginDirectory) {
        Properties properties = new Properties();
        // The plugin finds the installation through the key zendeno.home.
        properties.setProperty("zendeno.home", FrontendApplication.getInstance().getDistDir().getPath());
        File propertiesFile = new File(pluginDirectory, PROPERTIES_FILE_NAME);
        try {
            OutputStream out = new FileOutputStream(propertiesFile);
            try {
                // The product name becomes the header comment. Properties.store also writes a
                // timestamp line.
                properties.store(out, getProductName());
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Dialogs.showMessage(parentComponent, "IDE integration failed", "Cannot write file\n" + propertiesFile, JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * Appends to foundFiles without clearing it, and only names that exist below directory.
     */
    protected void addExistingFiles(File directory, List fileNames, List foundFiles) {
        for (Iterator it = fileNames.iterator(); it.hasNext(); ) {
            addExistingFile(directory, (String)it.next(), foundFiles);
        }
    }

    protected void addExistingFile(File directory, String fileName, List foundFiles) {
        File file = new File(directory, fileName);
        if (file.exists()) {
            foundFiles.add(file);
        }
    }

    /**
     * Deletes the files and directories; a file that cannot be deleted is reported.
     */
    protected void deleteFiles(List files) {
        // A failure is reported and the loop goes on with the remaining files.
        for (Iterator it = files.iterator(); it.hasNext(); ) {
            File file = (File)it.next();
            if (!delete(file)) {
                Dialogs.showMessage(parentComponent, "IDE integration", "The file\n" + file + "\ncould not be deleted.", JOptionPane.WARNING_MESSAGE);
            }
        }
    }

    private boolean delete(File file) {
        // listFiles is null for a plain file or on an I/O error, so those are deleted directly.
        File[] children = file.listFiles();
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                // Children go first because File.delete fails on a non-empty directory. Their
                // results are ignored, so only the top-level result is reported.
                delete(children[i]);
            }
        }
        return file.delete();
    }

    protected void copyFile(File source, File target) throws IOException {
        // Overwrites an existing target.
        Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Extracts all entries of the archive below the directory; an entry that would leave it is
     * refused.
     */
    protected void extractZip(File zip, File directory) throws IOException {
        ZipFile zipFile = new ZipFile(zip);
        try {
            // The trailing separator keeps a sibling such as /a/plugin2 from passing as inside
            // /a/plugin.
            String root = directory.getCanonicalPath() + File.separator;
            for (Enumeration entries = zipFile.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = (ZipEntry)entries.nextElement();
                File target = new File(directory, entry.getName());
                // Canonical paths resolve "..", so an entry like "../x" throws. Entries extracted
                // before it stay on disk.
                if (!target.getCanonicalPath().startsWith(root)) {
                    throw new IOException("Invalid entry " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    // The archive may lack entries for parent directories. The parent is never
                    // null because the target lies below directory.
                    target.getParentFile().mkdirs();
                    InputStream in = zipFile.getInputStream(entry);
                    try {
                        Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    } finally {
                        in.close();
                    }
                }
            }
        } finally {
            // Closes the archive even when an entry fails.
            zipFile.close();
        }
    }
}
