package com.zendeno.core.heap;

import com.zendeno.agent.io.ArrayVisitContext;

import java.io.IOException;

/**
 * An instance field slot of a class record in a heap index: the id of the field.
 */
public class InstanceFieldEntry {
    protected long fieldId;

    public void readFrom(ArrayVisitContext in, int byteCount) throws IOException {
        // Only the field id is read; subclasses read further slot data after it.
        fieldId = in.readId();
    }
}
