/*
 * Stands in for the binder of the maker's native library, which is not available. It binds
 * nothing, so the native methods stay unbound and the callers keep to their non-native path
 * (PlatformUtil.hasNativeSupport() is false).
 */
package com.zendeno.core.util;

public class NativeMethods {
    public static void register(Class cls, int methodCount) {
    }
}
