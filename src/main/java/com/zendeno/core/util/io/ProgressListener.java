package com.zendeno.core.util.io;

/**
 * Told how far a stream has been read.
 */
public interface ProgressListener {
    /**
     * The number of bytes read so far.
     */
    void update(long position);
}
