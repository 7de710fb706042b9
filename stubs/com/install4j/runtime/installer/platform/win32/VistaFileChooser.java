// Stand-in for the installer runtime's native Windows file dialog. It keeps its settings, but the
// native dialog is not available, so show fails. Callers only get here when native support is
// present, which it never is.
package com.install4j.runtime.installer.platform.win32;

import java.awt.Window;
import java.io.File;

public class VistaFileChooser {
    private final boolean save;
    private int options;
    private String title;
    private String button;
    private File directory;
    private String fileName;

    public VistaFileChooser(boolean save) {
        this.save = save;
    }

    public VistaFileChooser includedOptions(int options) {
        this.options = options;
        return this;
    }

    public VistaFileChooser title(String title) {
        this.title = title;
        return this;
    }

    public VistaFileChooser button(String button) {
        this.button = button;
        return this;
    }

    public VistaFileChooser directory(File directory) {
        this.directory = directory;
        return this;
    }

    public VistaFileChooser fileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    /**
     * Returns the chosen files, or null when cancelled.
     */
    public File[] show(Window owner) {
        throw new UnsupportedOperationException("The native Windows file dialog is not available");
    }
}
