/*
 * Wraps an input stream and, after each read or skip that moves past bytes, adds their number to a
 * running position. It then passes the new total to the listener.
 */
package com.zendeno.core.util.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reports the number of bytes read so far to a listener after each read.
 */
public class ProgressInputStream extends FilterInputStream {
    private final ProgressListener listener;
    private long position;

    public ProgressInputStream(InputStream in, ProgressListener listener) {
        super(in);
        this.listener = listener;
    }

    public int read() throws IOException {
        int b = super.read();
        // A result of -1 means end of stream and is not counted.
        if (b >= 0) {
            advance(1);
        }
        return b;
    }

    public int read(byte[] b, int off, int len) throws IOException {
        int n = super.read(b, off, len);
        if (n > 0) {
            advance(n);
        }
        return n;
    }

    public long skip(long n) throws IOException {
        long skipped = super.skip(n);
        // Unlike the reads, a skip of zero bytes still reports the unchanged position.
        advance(skipped);
        return skipped;
    }

    private void advance(long n) {
        position += n;
        listener.update(position);
    }
}
