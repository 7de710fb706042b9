package com.welneria.framework.files;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileStore;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * File helpers.
 */
public class FileUtil {
    /**
     * Compared with the lowercased FileStore type, so entries must be lowercase to match.
     */
    private static final String[] NETWORK_FILE_SYSTEMS = {"nfs", "nfs4", "cifs", "smbfs", "smb2", "afpfs", "sshfs",
            "fuse.sshfs", "webdav", "davfs", "ncpfs"};

    private FileUtil() {
    }

    /**
     * The canonical file, or the absolute file if it cannot be resolved; null for null (a live
     * session has no snapshot file).
     */
    public static File canonicalize(File file) {
        if (file == null) {
            return null;
        }
        try {
            return file.getCanonicalFile();
        } catch (IOException e) {
            return file.getAbsoluteFile();
        }
    }

    /**
     * False for files on a network share (a UNC path, or a network file system); true otherwise.
     */
    public static boolean isLocalDrive(File file) {
        String path = file.getAbsolutePath();
        // UNC paths such as "\\server\share" or "//server/share" count as shares without asking
        // the file system.
        if (path.startsWith("\\\\") || path.startsWith("//")) {
            return false;
        }
        Path existing = file.getAbsoluteFile().toPath();
        // getFileStore needs an existing path, so a file not yet created is judged by its nearest
        // existing ancestor.
        while (existing != null && !Files.exists(existing)) {
            existing = existing.getParent();
        }
        if (existing == null) {
            // With no existing ancestor at all, the file counts as local.
            return true;
        }
        try {
            FileStore store = Files.getFileStore(existing);
            String type = store.type().toLowerCase();
            for (int i = 0; i < NETWORK_FILE_SYSTEMS.length; i++) {
                if (type.equals(NETWORK_FILE_SYSTEMS[i])) {
                    return false;
                }
            }
        } catch (IOException e) {
            // treated as local
        }
        return true;
    }
}
