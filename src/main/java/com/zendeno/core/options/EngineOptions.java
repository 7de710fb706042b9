package com.zendeno.core.options;

import com.zendeno.core.engine.EngineType;

import java.io.File;

/**
 * Deobfuscation chosen for opening a snapshot: the obfuscator and its mapping file.
 */
public class EngineOptions {
    private final EngineType engineType;
    private final File engineDir;

    public EngineOptions(EngineType engineType, File engineDir) {
        this.engineType = engineType;
        this.engineDir = engineDir;
    }

    public EngineType getEngineType() {
        return engineType;
    }

    /**
     * The mapping file.
     */
    public File getEngineDir() {
        return engineDir;
    }
}
