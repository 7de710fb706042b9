/*
 * A file chooser filter that matches names against a fixed array of extensions. It describes
 * itself as the label followed by the extensions as wildcards. Matching and the description both
 * strip a leading "*." or "." first, so all three written forms behave alike.
 */
package com.welneria.framework.gui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Accepts directories and files with one of the given extensions. Extensions may be given as
 * "txt", ".txt" or "*.txt"; matching ignores case.
 */
public class ExtensionFileFilter extends FileFilter {
    private final String[] extensions;
    private final String label;

    public ExtensionFileFilter(String extension, String label) {
        this(new String[] {extension}, label);
    }

    public ExtensionFileFilter(String[] extensions, String label) {
        this.extensions = extensions;
        this.label = label;
    }

    public boolean accept(File file) {
        // Directories always pass, so the user can still navigate in the chooser.
        if (file.isDirectory()) {
            return true;
        }
        String name = file.getName().toLowerCase();
        for (int i = 0; i < extensions.length; i++) {
            // Compares lowercased on both sides, with a dot prefix. For example, "*.HTML" becomes
            // ".html", which matches "Page.Html" but not "page.xhtml".
            if (name.endsWith("." + bareExtension(extensions[i]).toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes at most one prefix: "*.txt" and ".txt" both give "txt", and "txt" stays as it is.
     */
    private static String bareExtension(String extension) {
        if (extension.startsWith("*.")) {
            return extension.substring(2);
        } else if (extension.startsWith(".")) {
            return extension.substring(1);
        }
        return extension;
    }

    /**
     * For example "HTML files (*.html, *.htm)".
     */
    public String getDescription() {
        StringBuilder buf = new StringBuilder(label).append(" (");
        for (int i = 0; i < extensions.length; i++) {
            if (i > 0) {
                buf.append(", ");
            }
            // Uses the stripped form but keeps its case, so "HTML" is shown as "*.HTML".
            buf.append("*.").append(bareExtension(extensions[i]));
        }
        return buf.append(")").toString();
    }

    public String[] getExtensions() {
        return extensions;
    }

    public String getLabel() {
        return label;
    }

    public boolean isCaseSensitive() {
        return false;
    }
}
