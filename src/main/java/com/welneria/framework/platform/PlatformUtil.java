package com.welneria.framework.platform;

import com.welneria.framework.DialogService;
import com.welneria.framework.gui.EmptyIcon;

import java.awt.Desktop;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Facts about the platform the profiler runs on, and the directory of its native files. The
 * native support library is not available, so the non-native code paths are used.
 */
public class PlatformUtil {
    /**
     * True on a 64-bit JVM.
     */
    public static final boolean IS_64_BIT = "64".equals(System.getProperty("sun.arch.data.model")) || System.getProperty("os.arch", "").endsWith("64");
    /**
     * The "" default makes the isWindows and isMac checks return false, instead of throwing, when
     * os.name is unset.
     */
    public static final String OS_NAME = System.getProperty("os.name", "");
    public static final String OS_ARCH = System.getProperty("os.arch", "");

    private static File binDir;
    private static PlatformCallback callback;
    private static Map settings = new HashMap();
    private static boolean initialized;

    /**
     * The native support library is not available, so the non-native code paths are used.
     */
    public static boolean hasNativeSupport() {
        return false;
    }

    /**
     * Integration with the desktop (dock, file associations) needs the native library.
     */
    public static boolean hasPlatformIntegration() {
        return false;
    }

    /**
     * Prepares the platform support. Without the native library there is nothing to load.
     */
    public static synchronized void initialize() {
        initialized = true;
    }

    public static synchronized void ensureInitialized() {
        // Both methods lock the class, so the check and the call happen as one step and initialize
        // runs once through this path.
        if (!initialized) {
            initialize();
        }
    }

    /**
     * Settings for the native library, which is absent here; they are only kept.
     */
    public static Map getDefaultSettings() {
        // Returns a new empty map on every call, so callers can fill it without affecting one
        // another.
        return new HashMap();
    }

    public static void applySettings(Map newSettings) {
        // Keeps the caller's map itself, so later changes the caller makes to it show through
        // here.
        settings = newSettings;
    }

    /**
     * Receives events of the native platform integration; without it, none arrive.
     */
    public static void setCallback(PlatformCallback platformCallback) {
        callback = platformCallback;
    }

    public static boolean isWindows() {
        return OS_NAME.toLowerCase().startsWith("windows");
    }

    public static boolean isMac() {
        return OS_NAME.toLowerCase().startsWith("mac");
    }

    public static boolean isMacOs() {
        return isMac();
    }

    public static boolean is64Bit() {
        return IS_64_BIT;
    }

    /**
     * Short name of the operating system: "windows", "macos", "linux", "solaris" or the lower case
     * os.name.
     */
    public static String getOsName() {
        // The Windows and mac tests come first; other names fall through to the later prefixes.
        String name = OS_NAME.toLowerCase();
        if (isWindows()) {
            return "windows";
        } else if (isMac()) {
            return "macos";
        } else if (name.startsWith("linux")) {
            return "linux";
        } else if (name.startsWith("sunos") || name.startsWith("solaris")) {
            return "solaris";
        }
        // Any other name is lower case with spaces turned to underscores, e.g. "Digital Unix"
        // becomes "digital_unix".
        return name.replace(' ', '_');
    }

    /**
     * Name of the directory with the native files for this platform, such as "linux-x86", or
     * "linux-x64" for the 64-bit variant; "unknown" on an unsupported processor.
     */
    public static String getBinDirName(boolean sixtyFourBit) {
        String arch = OS_ARCH.toLowerCase();
        String suffix;
        // The processor only picks the family; sixtyFourBit, not os.arch, picks the width, so
        // "amd64" with false gives "-x86".
        if (arch.equals("x86") || arch.equals("i386") || arch.equals("i686") || arch.equals("amd64") || arch.equals("x86_64")) {
            suffix = sixtyFourBit ? "x64" : "x86";
        } else if (arch.equals("aarch64") || arch.equals("arm")) {
            suffix = sixtyFourBit ? "arm64" : "arm";
        } else {
            return "unknown";
        }
        // For example, Windows on "amd64" with true gives "windows-x64", and Linux on "aarch64"
        // with true gives "linux-arm64".
        return getOsName() + "-" + suffix;
    }

    public static void setBinDir(File dir) {
        binDir = dir;
    }

    /**
     * The directory with the native files of this platform, or null if there is none.
     */
    public static File getNativeLibraryDir() {
        return binDir;
    }

    public static String getTempDirName() {
        return System.getProperty("java.io.tmpdir");
    }

    /**
     * The environment variable that holds the search path of native libraries.
     */
    public static String getLibraryPathVariable() {
        // Windows finds DLLs through PATH, macOS uses DYLD_LIBRARY_PATH, and other systems use
        // LD_LIBRARY_PATH.
        if (isWindows()) {
            return "PATH";
        } else if (isMac()) {
            return "DYLD_LIBRARY_PATH";
        }
        return "LD_LIBRARY_PATH";
    }

    /**
     * Appends the directory to the java.library.path property. Returns false for a null
     * directory.
     */
    public static boolean addJavaLibraryPath(File dir) {
        if (dir == null) {
            return false;
        }
        String path = System.getProperty("java.library.path", "");
        // An empty property splits into one empty entry, which matches no real directory.
        String[] entries = path.split(File.pathSeparator);
        for (int i = 0; i < entries.length; i++) {
            // Returns true without changing anything when the directory is already listed, so
            // repeated calls add no duplicate entries.
            if (new File(entries[i]).equals(dir)) {
                return true;
            }
        }
        // Adds no leading separator to an empty property: "" becomes "dir", and "a" becomes
        // "a:dir" on Unix.
        System.setProperty("java.library.path", path.length() > 0 ? path + File.pathSeparator + dir.getPath() : dir.getPath());
        return true;
    }

    /**
     * Opens the mail program with a new message, where the desktop supports it.
     */
    public static void composeMail(String to, String subject, String body) {
        try {
            // Does nothing where the desktop has no mail action; failures, including a null
            // subject or body, are printed rather than thrown.
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.MAIL)) {
                Desktop.getDesktop().mail(new URI("mailto:" + to + "?subject=" + encode(subject) + "&body=" + encode(body)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String encode(String text) throws UnsupportedEncodingException {
        // URLEncoder writes a space as "+", which mailto readers do not take as a space; a real
        // "+" is already "%2B", so only spaces change, e.g. "a b+c" becomes "a%20b%2Bc".
        return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
    }

    /**
     * Loads an icon from the application's resource path; an absent image gives a blank icon of
     * the size in its name.
     */
    public static Icon loadIcon(String name) {
        String path = DialogService.getInstance().getResourcePath();
        // An empty resource path looks the name up at the root of the class path; ClassLoader
        // paths take no leading slash.
        URL url = PlatformUtil.class.getClassLoader().getResource(path.length() > 0 ? path + "/" + name : name);
        if (url != null) {
            return new ImageIcon(url);
        }
        return EmptyIcon.forName(name);
    }

    /**
     * Some look and feels need taller table rows.
     */
    public static boolean needsLargerRows() {
        return isMac();
    }

    /**
     * Fonts outside Windows are wider, so some dialogs get more room.
     */
    public static boolean needsWideLayout() {
        return !isWindows();
    }
}
