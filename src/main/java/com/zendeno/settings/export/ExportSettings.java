package com.zendeno.settings.export;

/**
 * The choices of the export dialog.
 */
public class ExportSettings {

    /**
     * Defaults are HTML, a comma separator, opening the file after export, and exporting only the
     * selection.
     */
    private ExportFormat format = ExportFormat.HTML;
    /**
     * A String, so a separator longer than one character is kept as given.
     */
    private String csvSeparator = ",";
    private boolean openExportedFile = true;
    private boolean exportAll;

    public ExportFormat getFormat() {
        return format;
    }

    public void setFormat(ExportFormat format) {
        this.format = format;
    }

    public String getCsvSeparator() {
        return csvSeparator;
    }

    public void setCsvSeparator(String csvSeparator) {
        this.csvSeparator = csvSeparator;
    }

    /**
     * @return whether an exported file is opened in the browser or its viewer
     */
    public boolean isOpenExportedFile() {
        return openExportedFile;
    }

    public void setOpenExportedFile(boolean openExportedFile) {
        this.openExportedFile = openExportedFile;
    }

    /**
     * @return whether all items are exported rather than the selected ones (thread dumps)
     */
    public boolean isExportAll() {
        return exportAll;
    }

    public void setExportAll(boolean exportAll) {
        this.exportAll = exportAll;
    }
}
