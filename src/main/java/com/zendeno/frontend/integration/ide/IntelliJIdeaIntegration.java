/*
 * Installs the application's plugin jar for one IDE version, with a product code that fixes the
 * jar name, the product label and the default config folder. installIntegration runs the inherited
 * setup, directory choice and confirmation, stopping if either of the last two returns false, and
 * then installPlugin. That step deletes files left by earlier installs in the plugins directory
 * and, when a home directory is set, in its plugins folder. It then checks that the plugins
 * directory exists, copies the jar from the integrations directory and calls finishInstallation; a
 * failed check or copy shows an error dialog and ends the install.
 */
package com.zendeno.frontend.integration.ide;

import com.install4j.api.Util;
import com.zendeno.config.AppSettings;
import com.zendeno.config.settings.IdeIntegrationSettings;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.FrontendApplication;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Installs the ZendeNo plugin jar for one IntelliJ IDEA version, chosen by the product code.
 */
public class IntelliJIdeaIntegration extends IdeIntegration {
    /**
     * Codes 1 to 9, one per version; each switch in this class handles exactly these nine.
     */
    public static final int PRODUCT_IDEA6 = 1;
    public static final int PRODUCT_IDEA7 = 2;
    public static final int PRODUCT_IDEA8 = 3;
    public static final int PRODUCT_IDEA9 = 4;
    public static final int PRODUCT_IDEA10 = 5;
    public static final int PRODUCT_IDEA11 = 6;
    public static final int PRODUCT_IDEA12 = 7;
    public static final int PRODUCT_IDEA13 = 8;
    public static final int PRODUCT_IDEA14 = 9;

    private static final String IDEA6_JAR = "idea6-zendeno.jar",
            IDEA7_JAR = "idea7-zendeno.jar",
            IDEA8_JAR = "idea8-zendeno.jar",
            IDEA9_JAR = "idea9-zendeno.jar",
            IDEA10_JAR = "idea10-zendeno.jar",
            IDEA11_JAR = "idea11-zendeno.jar",
            IDEA12_JAR = "idea12-zendeno.jar",
            IDEA13_JAR = "idea13-zendeno.jar",
            IDEA14_JAR = "idea14-zendeno.jar";

    /**
     * Set once by the constructor; names both the source jar in the integrations directory and the
     * copied file.
     */
    private String pluginJarName;

    public IntelliJIdeaIntegration(int product) {
        super(product);
        // Any other code throws, so every instance has a jar name.
        switch (product) {
            case PRODUCT_IDEA6:
                pluginJarName = IDEA6_JAR;
                break;
            case PRODUCT_IDEA7:
                pluginJarName = IDEA7_JAR;
                break;
            case PRODUCT_IDEA8:
                pluginJarName = IDEA8_JAR;
                break;
            case PRODUCT_IDEA9:
                pluginJarName = IDEA9_JAR;
                break;
            case PRODUCT_IDEA10:
                pluginJarName = IDEA10_JAR;
                break;
            case PRODUCT_IDEA11:
                pluginJarName = IDEA11_JAR;
                break;
            case PRODUCT_IDEA12:
                pluginJarName = IDEA12_JAR;
                break;
            case PRODUCT_IDEA13:
                pluginJarName = IDEA13_JAR;
                break;
            case PRODUCT_IDEA14:
                pluginJarName = IDEA14_JAR;
                break;
            default:
                throw new RuntimeException("invalid product code");
        }
    }

    @Override
    protected String getDirectoryLabel() {
        return "config directory (.IntelliJ...)";
    }

    @Override
    protected File getBaseDirectory() {
        // On macOS the base is Library/Application Support under user.home, elsewhere user.home
        // itself.
        if (Util.isMacOS())
            return new File(System.getProperty("user.home"), "Library/Application Support");
        else
            return new File(System.getProperty("user.home"));
    }

    @Override
    protected File getConfigDirectory() {
        // The default config directory is the base plus the per-version folder from
        // getConfigFolderName.
        return new File(getBaseDirectory(), getConfigFolderName());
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
        installPlugin();
    }

    @Override
    protected String getProductName() {
        switch (productCode) {
            case PRODUCT_IDEA6:
                return "IntelliJ IDEA 6";
            case PRODUCT_IDEA7:
                return "IntelliJ IDEA 7";
            case PRODUCT_IDEA8:
                return "IntelliJ IDEA 8";
            case PRODUCT_IDEA9:
                return "IntelliJ IDEA 9";
            case PRODUCT_IDEA10:
                return "IntelliJ IDEA 10";
            case PRODUCT_IDEA11:
                return "IntelliJ IDEA 11";
            case PRODUCT_IDEA12:
                return "IntelliJ IDEA 12";
            case PRODUCT_IDEA13:
                return "IntelliJ IDEA 13";
            case PRODUCT_IDEA14:
                return "IntelliJ IDEA 14";

        }
        throw new RuntimeException("Unknown product code: " + productCode);
    }

    @Override
    protected String getIdeName() {
        return "IntelliJ IDEA";
    }

    @Override
    protected IdeIntegrationSettings getIdeSettings() {
        return AppSettings.getInstance().getGeneralSettings().getIdeaSettings();
    }

    /**
     * Old files are deleted before the copy; because the jar names for codes 1 to 8 are in the
     * delete list, an earlier copy of the same jar is removed and then replaced.
     */
    private void installPlugin() {
        collectPluginFiles();
        File pluginsDir = getPluginsDirectory();
        // Checked only after the cleanup; a missing directory stops the install with nothing
        // copied.
        if (!pluginsDir.isDirectory()) {
            Dialogs.showMessage(parentComponent, "IDE integration failed", "The directory " + pluginsDir.getPath() + " does not exist",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (!copyPluginJar(pluginsDir))
            return;
        if (!finishInstallation(pluginsDir))
            return;
        Dialogs.showMessage(parentComponent, "IDE integration succeeded", "The plugin installation was completed successfully.",
                JOptionPane.INFORMATION_MESSAGE);
    }

    private void collectPluginFiles() {
        List foundJars = new ArrayList();
        findPluginFiles(getPluginsDirectory(), foundJars);
        // The home directory comes from the IDE settings and may be unset; both scans fill one
        // list, deleted in a single call.
        String home = ideSettings.getHomeDirectory();
        if (home != null) {
            findPluginFiles(new File(home, "plugins"), foundJars);
        }
        deleteFiles(foundJars);
    }

    private File getPluginsDirectory() {
        String configDir = ideSettings.getDirectory();
        // On macOS the chosen directory itself holds the plugins; elsewhere it is config/plugins
        // beneath it, so /home/u/cfg gives /home/u/cfg/config/plugins.
        if (Util.isMacOS()) {
            return new File(configDir);
        } else {
            return new File(configDir, "config/plugins");
        }
    }

    private String getConfigFolderName() {
        // Codes 1 to 4 map to folder names ending in 0, codes 5 to 9 to the two-digit version
        // alone.
        switch (productCode) {
            case PRODUCT_IDEA6:
                return ".IntelliJIdea60";
            case PRODUCT_IDEA7:
                return ".IntelliJIdea70";
            case PRODUCT_IDEA8:
                return ".IntelliJIdea80";
            case PRODUCT_IDEA9:
                return ".IntelliJIdea90";
            case PRODUCT_IDEA10:
                return ".IntelliJIdea10";
            case PRODUCT_IDEA11:
                return ".IntelliJIdea11";
            case PRODUCT_IDEA12:
                return ".IntelliJIdea12";
            case PRODUCT_IDEA13:
                return ".IntelliJIdea13";
            case PRODUCT_IDEA14:
                return ".IntelliJIdea14";
        }
        throw new RuntimeException("Unknown product code: " + productCode);
    }

    /**
     * Collects existing files from earlier installations: known jar names, plus any entry whose
     * name starts with "ZendeNo_". A directory that cannot be listed adds nothing from that
     * scan. The IDEA14 jar is not in the list.
     */
    private List findPluginFiles(File pluginDir, List foundJars) {
        addExistingFiles(pluginDir,
                Arrays.asList(new String[]{
                        "zendeno.properties",
                        "idea-zendeno.jar",
                        "idea3-zendeno.jar",
                        "idea4-zendeno.jar",
                        "idea5-zendeno.jar",
                        IDEA6_JAR,
                        IDEA7_JAR,
                        IDEA8_JAR,
                        IDEA9_JAR,
                        IDEA10_JAR,
                        IDEA11_JAR,
                        IDEA12_JAR,
                        IDEA13_JAR
                }),
                foundJars);
        String[] subDirNames = pluginDir.list();
        if (subDirNames != null) {
            for (int i = 0; i < subDirNames.length; i++) {
                // The prefix test is case-sensitive.
                if (subDirNames[i].startsWith("ZendeNo_")) {
                    addExistingFile(pluginDir, subDirNames[i], foundJars);
                }
            }
        }

        return foundJars;
    }

    private boolean copyPluginJar(File pluginsDir) {
        // The copy has the same name in the plugins directory. On an IOException the stack trace
        // is printed, a dialog names both paths, and false stops installPlugin before
        // finishInstallation.
        File pluginsJarFile = new File(FrontendApplication.getInstance().getIntegrationsDir(), pluginJarName);
        File destJarFile = new File(pluginsDir, pluginJarName);
        try {
            copyFile(pluginsJarFile, destJarFile);
        } catch (IOException e) {
            e.printStackTrace();
            Dialogs.showMessage(parentComponent, "IDE integration failed",
                    "Cannot copy file\n" + pluginsJarFile + "\nto " + destJarFile,
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }
}
