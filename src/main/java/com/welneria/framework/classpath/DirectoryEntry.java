/*
 * Recursively walks a class directory and collects a ClassEntry for each top-level .class file,
 * keeping each file's slash-separated path relative to the root.
 */
package com.welneria.framework.classpath;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A class directory on a class path.
 */
public class DirectoryEntry extends ClassPathEntry {

    public List getClassEntries() {
        List entries = new ArrayList();
        collect(new File(getPath()), "", entries);
        return entries;
    }

    private void collect(File dir, String prefix, List entries) {
        File[] files = dir.listFiles();
        // listFiles gives null when the path is not a directory or cannot be read, so nothing is
        // added.
        if (files == null) {
            return;
        }
        for (int i = 0; i < files.length; i++) {
            String relativePath = prefix + files[i].getName();
            if (files[i].isDirectory()) {
                // The slash makes nested paths read like "com/foo/Main.class".
                collect(files[i], relativePath + "/", entries);
            } else {
                String className = toClassName(relativePath);
                if (className != null) {
                    entries.add(new ClassEntry(className));
                }
            }
        }
    }
}
