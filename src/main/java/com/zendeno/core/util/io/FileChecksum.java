/*
 * Computes an Adler-32 checksum over a byte range of a file. It seeks to start and reads 64 KB
 * chunks until end minus start bytes have been read.
 */
package com.zendeno.core.util.io;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.Adler32;

/**
 * Checksums of file ranges.
 */
public class FileChecksum {
    /**
     * The Adler-32 checksum of the bytes from start to end.
     */
    public static long checksum(File file, long start, long end) throws IOException {
        Adler32 sum = new Adler32();
        RandomAccessFile in = new RandomAccessFile(file, "r");
        try {
            byte[] buffer = new byte[65536];
            in.seek(start);
            for (long left = end - start; left > 0; ) {
                // The last chunk may be shorter: 100000 bytes are read as 65536, then 34464.
                int n = (int) Math.min(buffer.length, left);
                in.readFully(buffer, 0, n);
                sum.update(buffer, 0, n);
                left -= n;
            }
        } finally {
            in.close();
        }
        return sum.getValue();
    }
}
