package com.zendeno.core.util.index;

import java.io.IOException;

/**
 * Receives object indexes one at a time.
 */
public interface IndexCollector {
    /**
     * Declares IOException so a collector may do I/O for each index.
     */
    void collect(int index) throws IOException;
}
