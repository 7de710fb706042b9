package com.zendeno.settings.export;

/**
 * The formats views can be exported to.
 */
public enum ExportFormat {
    /**
     * HTML is first and is also the default in ExportSettings.
     */
    HTML("HTML", "html", "HTML files"),
    CSV("CSV", "csv", "CSV files"),
    XML("XML", "xml", "XML files");

    private final String displayName;
    private final String extension;
    private final String filterDescription;

    ExportFormat(String displayName, String extension, String filterDescription) {
        this.displayName = displayName;
        this.extension = extension;
        this.filterDescription = filterDescription;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * @return the file extension without the dot
     */
    public String getExtension() {
        return extension;
    }

    /**
     * @return the extension the file chooser filters for
     */
    public String getFilterExtension() {
        // Same value as getExtension, for example "csv".
        return extension;
    }

    public String getFilterDescription() {
        return filterDescription;
    }

    /**
     * @return the value of the "format" option of the command line export
     */
    public String getOptionValue() {
        // Also the extension, so renaming an extension changes the accepted command line option.
        return extension;
    }

    /**
     * Lets lists and combo boxes show the display name.
     */
    public String toString() {
        return displayName;
    }
}
