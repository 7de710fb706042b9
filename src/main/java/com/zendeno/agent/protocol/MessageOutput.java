package com.zendeno.agent.protocol;

import com.zendeno.agent.io.ObjectTag;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writing counterpart of MessageInput.
 */
public class MessageOutput extends DataOutputStream implements ObjectTag {
    /**
     * Ids are 8 bytes wide until setVersion changes the width; the reader must be set to the same
     * width.
     */
    private int idSize = 8;

    public MessageOutput(OutputStream out) {
        super(out);
    }

    /**
     * Sets the id width in bytes.
     */
    public void setVersion(int idSize) {
        this.idSize = idSize;
    }

    /**
     * A 4-byte id keeps only the low 32 bits.
     */
    public void writeId(long id) throws IOException {
        if (idSize == 4) {
            // For example, 0x100000005 is written as 5.
            writeInt((int) id);
        } else {
            writeLong(id);
        }
    }
}
