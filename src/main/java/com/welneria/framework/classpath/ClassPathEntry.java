package com.welneria.framework.classpath;

import java.io.IOException;
import java.util.List;

/**
 * A directory or archive on a class path.
 */
public abstract class ClassPathEntry {
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * The top-level classes of the entry as ClassEntry objects.
     */
    public abstract List getClassEntries() throws IOException;

    /**
     * The class name of a .class file path such as "com/foo/Main.class", or null for nested
     * classes and other files.
     */
    static String toClassName(String relativePath) {
        // A '$' marks nested and anonymous class files, e.g. "com/foo/Main$1.class" gives null.
        if (!relativePath.endsWith(".class") || relativePath.indexOf('$') >= 0) {
            return null;
        }
        // Both separators become dots, so "com/foo/Main.class" and "com\foo\Main.class" both give
        // "com.foo.Main".
        return relativePath.substring(0, relativePath.length() - ".class".length()).replace('/', '.').replace('\\', '.');
    }

    public String toString() {
        return path;
    }
}
