// Stand-in for the installer runtime's platform utility (the runtime is not available here).
// Answers from the os.name system property; showUrl opens the browser through java.awt.Desktop.
package com.install4j.api;

import java.awt.Desktop;
import java.net.URL;

public class Util {

    private static String osName() {
        return System.getProperty("os.name", "").toLowerCase();
    }

    public static boolean isWindows() {
        return osName().startsWith("windows");
    }

    public static boolean isMacOS() {
        return osName().startsWith("mac");
    }

    public static boolean isSolaris() {
        return osName().startsWith("sunos") || osName().startsWith("solaris");
    }

    public static boolean isHpux() {
        return osName().startsWith("hp-ux");
    }

    public static boolean isAtLeastWindowsXP() {
        return isWindows() && windowsVersion() >= 5.1;
    }

    public static boolean isAtLeastWindowsVista() {
        return isWindows() && windowsVersion() >= 6.0;
    }

    private static double windowsVersion() {
        try {
            String[] parts = System.getProperty("os.version", "0").split("\\.");
            return Double.parseDouble(parts.length > 1 ? parts[0] + "." + parts[1] : parts[0]);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Opens the URL in the default browser where the desktop supports it; otherwise nothing
     * happens.
     */
    public static void showUrl(URL url) {
        try {
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                Desktop.getDesktop().browse(url.toURI());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
