package com.zendeno.config.settings;

/**
 * The directories last used for saving snapshots, importing settings and exporting views.
 */
public class ExportDirectorySettings {

    /**
     * All three start at the home directory read at creation.
     */
    private String saveDirectory = System.getProperty("user.home");
    private String importDirectory = System.getProperty("user.home");
    /**
     * Used for exports; saving and importing keep their own directories.
     */
    private String directory = System.getProperty("user.home");

    public String getSaveDirectory() {
        return saveDirectory;
    }

    public void setSaveDirectory(String saveDirectory) {
        this.saveDirectory = saveDirectory;
    }

    public String getImportDirectory() {
        return importDirectory;
    }

    public void setImportDirectory(String importDirectory) {
        this.importDirectory = importDirectory;
    }

    /**
     * @return the directory of the last export
     */
    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }
}
