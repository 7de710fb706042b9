package com.zendeno.core.common;

/**
 * Why a cached heap dump analysis next to a snapshot cannot be used.
 */
public enum CacheCheckResult {
    INCOMPLETE,
    OLD_ZENDENO_VERSION,
    WRONG_ENDIANESS,
    DIFFERENT_OBFUSCATION,
    WRONG_SNAPSHOT
}
