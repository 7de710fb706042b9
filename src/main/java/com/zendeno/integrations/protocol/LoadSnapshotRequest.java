/*
 * Carries the snapshot file to open and whether it opens in a new window.
 */
package com.zendeno.integrations.protocol;

import java.io.File;

/**
 * Asks to open a snapshot file.
 */
public class LoadSnapshotRequest extends AbstractProfilingRequest {

    private static final long serialVersionUID = 1L;

    private final File snapshotFile;

    public LoadSnapshotRequest(int id, boolean newWindow, File snapshotFile) {
        // There is no external key, so no settings for a snapshot are kept between requests.
        super(id, null, newWindow);
        this.snapshotFile = snapshotFile;
    }

    public File getSnapshotFile() {
        return snapshotFile;
    }
}
