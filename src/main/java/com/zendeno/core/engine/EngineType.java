package com.zendeno.core.engine;

/**
 * The obfuscator whose mapping file is used to show the original names of classes and methods
 * of an obfuscated application.
 */
public enum EngineType {
    NONE("None"),
    PROGUARD("ProGuard");

    private final String displayName;

    EngineType(String displayName) {
        this.displayName = displayName;
    }

    /**
     * The display name is what toString gives, e.g. "ProGuard" rather than the constant name
     * PROGUARD.
     */
    public String toString() {
        return displayName;
    }
}
