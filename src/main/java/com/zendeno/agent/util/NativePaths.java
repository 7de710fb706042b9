package com.zendeno.agent.util;

import java.io.File;
import java.nio.charset.Charset;

/**
 * Turns file paths into the bytes that native calls take.
 */
public class NativePaths {
    /**
     * The absolute path in the platform encoding, followed by a 0 byte if terminate is set.
     */
    public static byte[] toBytes(File file, boolean terminate) {
        // Characters the default charset cannot encode become its replacement byte.
        byte[] path = file.getAbsolutePath().getBytes(Charset.defaultCharset());
        if (!terminate) {
            return path;
        }
        // A new array starts zeroed, so the extra last byte is already the terminating 0.
        byte[] result = new byte[path.length + 1];
        System.arraycopy(path, 0, result, 0, path.length);
        return result;
    }
}
