/*
 * Installs the add-in for one of two IDE versions, with a product code that fixes the zip name and
 * the product label. After the inherited directory choice and confirmation, installAddin locates
 * the extensions directory, deletes entries picked by AddinFileFilter, unpacks the zip from the
 * integrations directory, calls finishInstallation and reports success. A missing directory or
 * failed unpack shows an error dialog and stops the install.
 */
package com.zendeno.frontend.integration.ide;

import com.zendeno.config.AppSettings;
import com.zendeno.config.settings.IdeIntegrationSettings;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.FrontendApplication;

import java.awt.Component;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

/**
 * Installs the ZendeNo addin for Oracle JDeveloper by unpacking a zip into jdev/extensions under
 * the installation directory.
 */
public class JDeveloperIntegration extends IdeIntegration {
    /**
     * The constructor rejects any code other than these two.
     */
    public static final int PRODUCT_JDEV10 = 1;
    public static final int PRODUCT_JDEV11 = 2;

    private static final String JDEV10_ZIP = "jdeveloper1013-zendeno.zip";
    private static final String JDEV11_ZIP = "jdeveloper11g-zendeno.zip";

    /**
     * Name of the zip in the integrations directory, set once by the constructor.
     */
    private String pluginZipName;

    public JDeveloperIntegration(int product) {
        super(product);
        switch (product) {
            case PRODUCT_JDEV10:
                pluginZipName = JDEV10_ZIP;
                break;
            case PRODUCT_JDEV11:
                pluginZipName = JDEV11_ZIP;
                break;
            default:
                throw new RuntimeException("Unknown product code: " + product);
        }
    }

    @Override
    protected String getDirectoryLabel() {
        return "installation directory";
    }

    @Override
    protected File getBaseDirectory() {
        return null;
    }

    @Override
    public void installIntegration(Component parentComponent) {
        super.installIntegration(parentComponent);
        if (!chooseDirectory()) {
            return;
        }
        if (!confirmDirectory()) {
            return;
        }
        installAddin();
    }

    @Override
    protected String getProductName() {
        switch (productCode) {
            case PRODUCT_JDEV10:
                return "Oracle JDeveloper 10g";
            case PRODUCT_JDEV11:
                return "Oracle JDeveloper 11g";
        }
        throw new RuntimeException("Unknown product code: " + productCode);
    }

    @Override
    protected String getIdeName() {
        return "Oracle JDeveloper";
    }

    @Override
    protected IdeIntegrationSettings getIdeSettings() {
        return AppSettings.getInstance().getGeneralSettings().getJDeveloperSettings();
    }

    private void installAddin() {
        File extensionsDir = findExtensionsDirectory();
        if (extensionsDir == null)
            return;
        // Both codes take the same path; a false from extractAddinZip comes after its own error
        // dialog, so this method just returns.
        switch (productCode) {
            case PRODUCT_JDEV10:
            case PRODUCT_JDEV11:
                if (!extractAddinZip(extensionsDir))
                    return;
                if (!finishInstallation(extensionsDir))
                    return;
                Dialogs.showMessage(parentComponent, "IDE integration succeeded",
                        "The addin installation was completed successfully.", JOptionPane.INFORMATION_MESSAGE);
                break;
            default:
                throw new RuntimeException("Unknown product code: " + productCode);
        }
    }

    private boolean extractAddinZip(File extensionsDir) {
        if (extensionsDir == null)
            return false;
        // Entries selected by AddinFileFilter are deleted before unpacking; listFiles gives null
        // when the directory cannot be listed, and then nothing is deleted.
        File[] filesToDelete = extensionsDir.listFiles(new AddinFileFilter(this));
        if (filesToDelete != null) {
            for (File f : filesToDelete) {
                f.delete();
            }
        }
        File zipFile = new File(FrontendApplication.getInstance().getIntegrationsDir(),
                pluginZipName);
        try {
            extractZip(zipFile, extensionsDir);
        } catch (IOException e) {
            e.printStackTrace();
            Dialogs.showMessage(parentComponent, "IDE integration failed",
                    "Cannot extract file\n" + zipFile + "\nto " + extensionsDir,
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    private File findExtensionsDirectory() {
        // The directory chosen earlier is the base; /opt/jdev gives /opt/jdev/jdev/extensions, and
        // java.io.File accepts the '/' separator on Windows too.
        File productDir = new File(ideSettings.getDirectory());
        String extensionsName;
        switch (productCode) {
            case PRODUCT_JDEV10:
            case PRODUCT_JDEV11:
                extensionsName = "jdev/extensions";
                break;
            default:
                throw new RuntimeException("Unknown product code: " + productCode);
        }
        File extensionsDir = new File(productDir, extensionsName);
        // A missing subdirectory shows an error naming it and returns null, which installAddin
        // takes as the end of the install.
        if (!extensionsDir.isDirectory()) {
            Dialogs.showMessage(parentComponent, "IDE integration failed",
                    "The directory " + extensionsDir.getPath() + " does not contain a " +
                            extensionsName + " subdirectory.", JOptionPane.ERROR_MESSAGE);
            return null;
        }
        return extensionsDir;
    }
}
