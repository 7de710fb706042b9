package com.welneria.framework.io.archive;

/**
 * Gives the Unix permission mode of an archive entry, e.g. 0644.
 */
public interface FileModeProvider {
    /**
     * The tar writer passes directory paths with a trailing "/".
     */
    int getMode(String path, boolean isDirectory);
}
