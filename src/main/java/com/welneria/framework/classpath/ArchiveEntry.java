/*
 * Lists the top-level classes in a jar or zip archive: each entry name goes through the inherited
 * toClassName, and names it rejects are dropped.
 */
package com.welneria.framework.classpath;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A jar or zip archive on a class path.
 */
public class ArchiveEntry extends ClassPathEntry {

    public List getClassEntries() throws IOException {
        List entries = new ArrayList();
        ZipFile zipFile = new ZipFile(getPath());
        try {
            for (Enumeration e = zipFile.entries(); e.hasMoreElements();) {
                String className = toClassName(((ZipEntry) e.nextElement()).getName());
                if (className != null) {
                    entries.add(new ClassEntry(className));
                }
            }
        } finally {
            // Runs in finally so the archive is closed even when reading its entries throws.
            zipFile.close();
        }
        return entries;
    }
}
