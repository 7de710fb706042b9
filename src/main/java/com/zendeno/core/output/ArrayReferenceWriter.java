/*
 * Writes object-array records. Each record's start position goes into the owning writer's outgoing
 * index before the shared record data, and each reference other than -1 is written as an int.
 */
package com.zendeno.core.output;

import com.zendeno.core.heap.HeapObject;

import java.io.IOException;

public class ArrayReferenceWriter extends DumpWriter {

    ArrayReferenceWriter (OutgoingReferenceWriter file) throws IOException {
        super(file);
    }

    public void writeObject (int id, HeapObject value, int counter, long accessKey) throws IOException {
        ((OutgoingReferenceWriter) file).outgoingIndex.setOffset(id, bufferedOutput.getCount());
        super.writeObject(id, value, counter, accessKey);
    }

    public void writeReference (int id, int referenceNumber, boolean deep) throws IOException {
        if (id != -1) {
            if (deep) {
                // A deep reference is stored as -3 - id, so id 5 becomes -8;
                // OutgoingReferenceWriter.accept maps it back.
                id = -3 - id;
            }
            output.writeInt(id);
        }
    }

}
