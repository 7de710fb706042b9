/*
 * Writes files and whole directory trees into a zip archive, one entry per file or directory,
 * keeping file modification times. close must be called to finish the archive.
 */
package com.welneria.framework.io.archive;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes a zip archive.
 */
public class ZipArchiveWriter implements ArchiveWriter {
    private final ZipOutputStream out;

    public ZipArchiveWriter(File archiveFile) throws IOException {
        out = new ZipOutputStream(new FileOutputStream(archiveFile));
    }

    public void addFile(File file, String path) throws IOException {
        if (file.isDirectory()) {
            // Directory entries end in "/" and carry no data, so each one is closed at once. For
            // example, "docs" becomes "docs/", and "docs/" stays unchanged.
            out.putNextEntry(new ZipEntry(path.endsWith("/") ? path : path + "/"));
            out.closeEntry();
            File[] children = file.listFiles();
            // listFiles gives null for an unreadable directory, in which case only its entry is
            // written.
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    // For example, child "a.txt" under "docs" is added as "docs/a.txt".
                    addFile(children[i], (path.endsWith("/") ? path : path + "/") + children[i].getName());
                }
            }
            return;
        }
        ZipEntry entry = new ZipEntry(path);
        entry.setTime(file.lastModified());
        out.putNextEntry(entry);
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        } finally {
            in.close();
        }
        out.closeEntry();
    }

    public void close() throws IOException {
        out.close();
    }
}
