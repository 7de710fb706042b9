/*
 * Copies a block of native memory into a file in chunks of at most 65536 bytes. Each chunk passes
 * through one reused byte array before it is written.
 */
package com.zendeno.core.analysis.memory.export;

import com.zendeno.core.analysis.memory.UnsafeMemory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes regions of native memory to files.
 */
public class MappedFileExporter {
    private static final int BYTE_ARRAY_BASE = UnsafeMemory.arrayBaseOffset(byte[].class);

    /**
     * Writes length bytes from address into the file, replacing its content.
     */
    public static void exportRegion(File file, long address, long length) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            // The buffer is no larger than the data, and a length of 0 leaves the file empty.
            // Example: 150000 bytes go out as 65536, 65536 and 18928.
            byte[] buffer = new byte[(int) Math.min(65536, length)];
            for (long done = 0; done < length; ) {
                int n = (int) Math.min(buffer.length, length - done);
                UnsafeMemory.copyBetween(null, address + done, buffer, BYTE_ARRAY_BASE, n);
                out.write(buffer, 0, n);
                done += n;
            }
        } finally {
            // Closing in finally releases the file even when a copy or a write fails.
            out.close();
        }
    }
}
