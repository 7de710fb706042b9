// Stand-in for the installer runtime's Windows short path lookup (native): paths are returned as
// they are.
package com.install4j.runtime.installer.platform.win32;

public class FolderInfo {
    public static String getShortPathName(String path) {
        return path;
    }
}
