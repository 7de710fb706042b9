package com.zendeno.agent.io;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a stream of object ids, each 4 bytes wide for id size 4 and 8 bytes otherwise.
 */
public class IndexOutput {
    private final DataOutputStream out;
    private final int idSize;

    public IndexOutput(OutputStream out, int idSize) {
        this.out = new DataOutputStream(out);
        this.idSize = idSize;
    }

    /**
     * A 4-byte id keeps only the low 32 bits.
     */
    public void writeIndex(long id) throws IOException {
        // Any size other than 4 writes 8 bytes.
        if (idSize == 4) {
            // For example, 0x100000005 is written as 5.
            out.writeInt((int) id);
        } else {
            out.writeLong(id);
        }
    }

    public void close() throws IOException {
        // Also closes the wrapped stream.
        out.close();
    }
}
