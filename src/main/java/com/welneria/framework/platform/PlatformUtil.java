package com.welneria.framework.platform;

/**
 * Facts about the platform the profiler runs on.
 */
public class PlatformUtil {
    /**
     * True on a 64-bit JVM.
     */
    public static final boolean IS_64_BIT = "64".equals(System.getProperty("sun.arch.data.model")) || System.getProperty("os.arch", "").endsWith("64");

    /**
     * The native support library is not available, so the non-native code paths are used.
     */
    public static boolean hasNativeSupport() {
        return false;
    }
}
