/*
 * Runnable for the end of the wizard: it optionally downloads native libraries into a directory,
 * then writes the archive file using that directory. On failure it shows an error dialog and
 * stops.
 */
package com.zendeno.frontend.wizard;

import com.zendeno.frontend.Dialogs;

import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

/**
 * Runs when the wizard finishes: downloads the native libraries if needed, then writes the agent
 * archive.
 */
class ArchiveTask implements Runnable {
    final RemoteInstallPage page;
    final boolean download;
    final File nativeLibDir;
    final File archiveFile;

    ArchiveTask(RemoteInstallPage page, boolean download, File nativeLibDir, File archiveFile) {
        this.page = page;
        this.download = download;
        this.nativeLibDir = nativeLibDir;
        this.archiveFile = archiveFile;
    }

    @Override
    public void run() {
        try {
            // Short-circuit: without download the libraries are not fetched, and a failed download
            // returns before the archive is written.
            if (download && !page.downloadNativeLibraries(nativeLibDir)) {
                Dialogs.showMessage(page.getContext(), "Download failed", "The native libraries could not be downloaded.", JOptionPane.ERROR_MESSAGE);
                return;
            }
            page.writeArchive(archiveFile, nativeLibDir);
        } catch (IOException e) {
            Dialogs.showMessage(page.getContext(), "Write error", "The archive\n" + archiveFile + "\ncould not be written:\n" + e.getMessage(), JOptionPane.ERROR_MESSAGE);
        }
    }
}
