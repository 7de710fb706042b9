package com.welneria.framework.platform;

/**
 * Receives events of the native platform integration (see PlatformUtil.setCallback). Without the
 * native library no events arrive.
 */
public interface PlatformCallback {
}
