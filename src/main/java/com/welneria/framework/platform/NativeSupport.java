package com.welneria.framework.platform;

/**
 * The native support library of the framework. It is not part of this build.
 */
public class NativeSupport {
    public static boolean isAvailable() {
        // Always false, because PlatformUtil.hasNativeSupport returns a constant false.
        return PlatformUtil.hasNativeSupport();
    }
}
