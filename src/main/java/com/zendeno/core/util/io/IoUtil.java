package com.zendeno.core.util.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream and file helpers.
 */
public class IoUtil {
    /**
     * Copies the rest of the input to the output; neither is closed.
     */
    public static long copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[65536];
        long total = 0;
        int n;
        // The loop ends when read returns -1 at the end of the stream, or 0; total is then the
        // number of bytes written.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
            total += n;
        }
        return total;
    }

    /**
     * True if the file starts with the gzip magic bytes 1f 8b.
     */
    public static boolean isCompressed(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            // The second byte is read only when the first one matches. A file shorter than two
            // bytes reads -1 and gives false.
            return in.read() == 0x1f && in.read() == 0x8b;
        } finally {
            in.close();
        }
    }
}
