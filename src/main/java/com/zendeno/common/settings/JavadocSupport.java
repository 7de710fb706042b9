package com.zendeno.common.settings;

/**
 * Where the javadoc of the profiling API is found.
 */
public class JavadocSupport {

    /**
     * This field is static and unsynchronized. Set it once at startup, before it is read.
     */
    private static String javadocPath;

    /**
     * Sets the javadoc directory of the installation, set at startup.
     */
    public static void setJavadocPath(String path) {
        javadocPath = path;
    }
}
