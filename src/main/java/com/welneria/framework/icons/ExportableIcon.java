package com.welneria.framework.icons;

import java.io.File;
import java.io.PrintWriter;

/**
 * An icon that writes itself into an HTML export, with its images in the export directory.
 */
public interface ExportableIcon {
    /**
     * exportDir receives the icon's image files; the writer receives the HTML that refers to them.
     */
    void exportHtml(PrintWriter writer, File exportDir);
}
