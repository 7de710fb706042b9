// Stand-in for the installer runtime's class path extension. The class path of a running JVM 17
// cannot be extended, so this always fails.
package com.install4j.runtime.installer.helper;

import java.io.File;

public class ClasspathModificator {
    public static void addClassPath(File file) {
        throw new UnsupportedOperationException("Cannot add " + file + " to the class path");
    }
}
