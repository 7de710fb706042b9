/*
 * Pairs an opened snapshot file with its snapshot type; both are set once at construction and
 * returned unchanged by the getters.
 */
package com.zendeno.core.protocol;

import com.zendeno.core.session.SnapshotType;

import java.io.File;

/**
 * What is known about an opened snapshot file.
 */
public class SnapshotData {
    private final File file;
    private final SnapshotType type;

    public SnapshotData(File file, SnapshotType type) {
        this.file = file;
        this.type = type;
    }

    public File getFile() {
        return file;
    }

    public SnapshotType getType() {
        return type;
    }
}
