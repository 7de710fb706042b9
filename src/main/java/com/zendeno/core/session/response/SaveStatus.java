package com.zendeno.core.session.response;

/**
 * Outcome of saving a snapshot or an HPROF heap dump.
 */
public enum SaveStatus {
    /**
     * The save responses treat only OK as success; every other status sets their error flag.
     */
    OK,
    /**
     * The file could not be written where asked, but was saved to another file.
     */
    LOCAL_RECOVERABLE,
    /**
     * The target file could not be created, the snapshot was saved to a temporary file.
     */
    TEMP_FILE,
    GENERAL
}
