package com.welneria.framework.platform;

/**
 * A platform that a remote profiling agent may run on.
 */
public enum PlatformInfo {
    /**
     * The first value names the archive directory of the agent libraries; only the Windows entries
     * use zip archives.
     */
    WINDOWS_X86("windows-x86", "Windows (32-bit)", "C:\\Program Files\\ZendeNo", true),
    WINDOWS_X64("windows-x64", "Windows (64-bit)", "C:\\Program Files\\ZendeNo", true),
    LINUX_X86("linux-x86", "Linux x86 (32-bit)", "/opt/zendeno", false),
    LINUX_X64("linux-x64", "Linux x86 (64-bit)", "/opt/zendeno", false),
    MACOS("macos-x64", "macOS", "/Applications/ZendeNo.app/Contents/Resources/app", false);

    private final String archiveName;
    private final String displayName;
    private final String examplePath;
    private final boolean zip;

    PlatformInfo(String archiveName, String displayName, String examplePath, boolean zip) {
        this.archiveName = archiveName;
        this.displayName = displayName;
        this.examplePath = examplePath;
        this.zip = zip;
    }

    /**
     * Name of the directory (and download) with the agent's native libraries for this platform;
     * the libraries are the same for every engine type.
     */
    public String getArchiveName(Enum engineType) {
        // engineType is ignored, so every engine type gets the same name.
        return archiveName;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * An example installation directory on this platform.
     */
    public String getExamplePath() {
        return examplePath;
    }

    /**
     * Whether archives for this platform are zip files (otherwise .tar.gz).
     */
    public boolean isZip() {
        return zip;
    }

    /**
     * Returns the readable name instead of the constant name, so the constant shows as, for
     * example, "macOS" when it is rendered through toString.
     */
    public String toString() {
        return displayName;
    }
}
