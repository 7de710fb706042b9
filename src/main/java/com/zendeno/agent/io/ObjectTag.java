package com.zendeno.agent.io;

import java.io.DataOutput;
import java.io.IOException;

/**
 * A DataOutput that also writes object ids, which are 4 or 8 bytes wide.
 */
public interface ObjectTag extends DataOutput {
    /**
     * The width must match the reader's id size, or every following field is read at the wrong
     * offset.
     */
    void writeId(long id) throws IOException;
}
