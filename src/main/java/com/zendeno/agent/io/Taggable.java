package com.zendeno.agent.io;

import java.io.IOException;

/**
 * A value sent between the profiler and a session: it writes itself to an id-aware stream and
 * reads itself back; the int is the protocol version.
 */
public interface Taggable {
    /**
     * read must consume the same fields, in the same order and widths, that write produced for
     * that version.
     */
    void write(ObjectTag out, int version) throws IOException;

    void read(ArrayVisitContext in, int version) throws IOException;
}
