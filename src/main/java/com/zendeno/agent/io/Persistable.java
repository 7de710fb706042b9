package com.zendeno.agent.io;

import java.io.IOException;

/**
 * An entry that writes itself to an id-aware stream and reads itself back; the int is the format
 * version.
 */
public interface Persistable {
    void writeEntry(ObjectTag out, int version) throws IOException;

    void readEntry(ArrayVisitContext in, int version) throws IOException;
}
