package com.welneria.framework.util;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.CodeSource;

/**
 * Where the classes of the application were loaded from: a jar file or a class directory.
 */
public class ClassLocation {
    private final File location;

    private ClassLocation(File location) {
        this.location = location;
    }

    /**
     * The location of the class, or null if it is not known.
     */
    public static ClassLocation forClass(Class type) {
        CodeSource codeSource = type.getProtectionDomain().getCodeSource();
        URL url = codeSource != null ? codeSource.getLocation() : null;
        // Only file: URLs map to a File, so classes without a code source or from other sources
        // give null.
        if (url == null || !"file".equals(url.getProtocol())) {
            return null;
        }
        try {
            // toURI decodes escapes such as "%20" in the path, which the raw URL text still
            // contains.
            return new ClassLocation(new File(url.toURI()));
        } catch (URISyntaxException e) {
            return null;
        }
    }

    /**
     * True when the classes come from a jar file, as in a built distribution; false for a class
     * directory.
     */
    public boolean isJarFile() {
        // Checked at call time; a path that no longer exists counts as a directory here.
        return location.isFile();
    }

    /**
     * The directory of the jar file, or the class directory.
     */
    public File getDirectory() {
        return location.isFile() ? location.getAbsoluteFile().getParentFile() : location.getAbsoluteFile();
    }

    /**
     * The parent of getDirectory.
     */
    public File getBaseDirectory() {
        // Null when getDirectory is a file system root.
        return getDirectory().getParentFile();
    }
}
