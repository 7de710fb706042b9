package com.zendeno.common;

import java.io.File;

/**
 * Directories of the installation.
 */
public class InstallationPaths {

    /**
     * This field is static and unsynchronized. Set it at startup, before other threads use it.
     */
    private static File distDir;

    /**
     * Sets the directory of the distribution (bin, lib, integrations), set at startup.
     */
    public static void setDistDir(File dir) {
        distDir = dir;
    }
}
