package com.zendeno.core.heap;

import com.zendeno.agent.io.ArrayVisitContext;

import java.io.IOException;

/**
 * A static field slot of a class record in a heap index: the id of the field and the offset of
 * its value.
 */
public class StaticFieldEntry extends InstanceFieldEntry {
    private int offset;

    public void readFrom(ArrayVisitContext in, int byteCount) throws IOException {
        super.readFrom(in, byteCount);
        // The offset follows the id in the slot, so it must be read after super.readFrom.
        offset = in.readInt();
    }
}
