/*
 * Maps a file through MappedFiles' native map0 and unmaps it with unmap0 on close, keeping the
 * address and size that map0 reported.
 */
package com.zendeno.core.util;

import com.zendeno.agent.util.NativePaths;

import java.io.File;
import java.io.IOException;

public class NativeMapping extends Mapping {
    private long size;

    NativeMapping(File f, boolean forWriting) throws IOException {
        super(f);

        // A null result, or a result of length 3 (whose first two values go into the message),
        // means failure; otherwise element 0 is the address and element 1 the size.
        long[] result = MappedFiles.map0(NativePaths.toBytes(f, true), forWriting, f.length());
        if (result == null) throw new IOException("could not map file " + f);
        if (result.length == 3) throw new IOException("could not map file " + f + ": " + result[0] + ", " + result[1]);
        address = result[0];
        size = result[1];
    }

    public synchronized void close() {
        super.close();
        // Zero marks an instance that is already unmapped, so repeated close calls unmap only
        // once.
        if (address == 0) return;
        try {
            MappedFiles.unmap0(address, size);
        } finally {
            address = 0;
            size = 0;
        }
    }
}
