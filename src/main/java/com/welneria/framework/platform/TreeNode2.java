package com.welneria.framework.platform;

/**
 * Names of native library files on this platform.
 */
public class TreeNode2 {
    /**
     * Created eagerly; the object holds no state.
     */
    private static final TreeNode2 instance = new TreeNode2();

    public static TreeNode2 getInstance() {
        return instance;
    }

    /**
     * The file name of a native library, e.g. "libagent.so" for "agent" on Linux.
     */
    public String getLibraryFileName(String libraryName) {
        // The JVM's own naming is used, e.g. "agent.dll" for "agent" on Windows.
        return System.mapLibraryName(libraryName);
    }
}
