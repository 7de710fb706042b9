package com.zendeno.agent.protocol;

import com.zendeno.agent.io.ArrayVisitContext;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads messages and stored analysis files; ids are as wide as the version set last (4 or 8).
 */
public class MessageInput extends DataInputStream implements ArrayVisitContext {
    /**
     * Ids are 8 bytes wide until setVersion changes the width.
     */
    private int idSize = 8;

    public MessageInput(InputStream in) {
        super(in);
    }

    /**
     * Sets the id width in bytes.
     */
    public void setVersion(int idSize) {
        // The argument is the width itself; any value but 4 means 8 bytes.
        this.idSize = idSize;
    }

    public int getIdSize() {
        return idSize;
    }

    /**
     * A 4-byte id is sign-extended.
     */
    public long readId() throws IOException {
        // Bytes FF FF FF FF read as -1, not 4294967295.
        return idSize == 4 ? readInt() : readLong();
    }
}
