/*
 * Snapshot file types recognized by extension, each with its own file filter, plus a combined
 * filter over all of them. addToChooser installs the combined filter, then one filter per type,
 * and makes the combined one the default. isSupportedFile matches a name against every extension.
 */
package com.zendeno.frontend;

import com.welneria.framework.gui.ExtensionFileFilter;
import com.welneria.framework.gui.filechooser.MultiFileChooser;

public enum SnapshotFileCheck {
    ZENDENO(".jps", "ZendeNo snapshots"),
    HPROF(".hprof", "HPROF snapshots"),
    HPZ(".hpz", "Compressed HPROF snapshots"),
    PHD(".phd", "IBM PHD snapshots");

    static {
        SnapshotFileCheck[] values = values();
        String[] extensions = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            SnapshotFileCheck snapshotFileCheck = values[i];
            extensions[i] = snapshotFileCheck.getExtension();
        }
        fileFilter = new ExtensionFileFilter(extensions, "Supported snapshots");

        StringBuilder sb = new StringBuilder();
        for (SnapshotFileCheck snapshotFileCheck : values()) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(snapshotFileCheck.getExtension());
        }
        allExtensionsDescription = sb.toString();
    }

    /**
     * These two fields must keep having no initializer: one would run after the static block above
     * and overwrite what the block assigned.
     */
    public static ExtensionFileFilter fileFilter;

    public static String allExtensionsDescription;

    private String extension;
    private String description;
    private ExtensionFileFilter filter;

    public static void addToChooser(MultiFileChooser chooser) {
        chooser.addFilter(fileFilter);
        for (SnapshotFileCheck snapshotFileCheck : values()) {
            chooser.addFilter(snapshotFileCheck.getFileFilter());
        }

        chooser.setDefaultFilter(fileFilter);
    }

    public static boolean isSupportedFile(String fileName) {
        // Lowercasing makes the match case-insensitive, so "Dump.HPROF" matches; a null name
        // throws NullPointerException.
        fileName = fileName.toLowerCase();
        for (SnapshotFileCheck snapshotFileCheck : values()) {
            if (fileName.endsWith(snapshotFileCheck.getExtension())) {
                return true;
            }
        }

        return false;
    }

    private SnapshotFileCheck(String extension, String description) {
        this.extension = extension;
        this.description = description;
        this.filter = new ExtensionFileFilter(extension, description);
    }

    public String getExtension() {
        return extension;
    }

    public String getDescription() {
        return description;
    }

    public ExtensionFileFilter getFileFilter() {
        return filter;
    }
}
