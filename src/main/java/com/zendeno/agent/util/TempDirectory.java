package com.zendeno.agent.util;

import java.io.File;

/**
 * The directory for temporary files of the profiler and of the heap analysis.
 */
public class TempDirectory {
    /**
     * The property is read on every call. If java.io.tmpdir is unset, new File(null) throws a
     * NullPointerException.
     */
    public static File get() {
        return new File(System.getProperty("java.io.tmpdir"));
    }
}
