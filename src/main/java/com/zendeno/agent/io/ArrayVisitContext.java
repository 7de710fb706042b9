package com.zendeno.agent.io;

import java.io.DataInput;
import java.io.IOException;

/**
 * A DataInput that also reads object ids, which are 4 or 8 bytes wide.
 */
public interface ArrayVisitContext extends DataInput {
    /**
     * Reads getIdSize bytes, so the writer must have used the same width.
     */
    long readId() throws IOException;

    /**
     * The width of an id in bytes, 4 or 8.
     */
    int getIdSize();
}
