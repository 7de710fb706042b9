/*
 * Decodes a class record from a PHD heap dump stream and registers the class with the snapshot.
 * The class's own address doubles as its class id. The fixed header is followed by the instance
 * size, padding, the superclass id, the UTF name and a count of references. The references are
 * recorded in values and passed to the handler, or skipped when none is given.
 */
package com.zendeno.core.analysis.phd.records;

import com.zendeno.agent.io.ArrayVisitContext;
import com.zendeno.core.analysis.DetailLevel;
import com.zendeno.core.analysis.HeapAnalysisBase;
import com.zendeno.core.analysis.ObjectHandler;
import com.zendeno.core.analysis.RecordKind;
import com.zendeno.core.phd.PhdSnapshot;
import com.zendeno.core.heap.ClassBase;
import com.zendeno.core.util.collection.map.HeapContext;

import java.io.IOException;

public class ListRecord extends ClassBase {

    public ListRecord(HeapContext heapContext) {
        super(heapContext);
    }

    public ListRecord() {
        this( (HeapContext)null );
    }

    @Override
    public void read(HeapAnalysisBase snapshot0, DetailLevel detailLevel, ObjectHandler hierarchy, boolean hasElementCount, RecordKind recordKind) throws IOException {
        bodySize = 320L;

        PhdSnapshot phdSnapshot = (PhdSnapshot) snapshot0;
        store = phdSnapshot.getHeapIndex();

        // Unlike the array and instance records, the padding flag here is bit 8, not bit 2.
        int flags = store.readUnsignedByte();
        int addressSize = (flags & 0xc0)>>>6;
        int lengthSize = (flags & 0x30)>>>4;
        boolean padAddresses = (flags & 8) > 0;

        address = phdSnapshot.readAddress(addressSize, true);
        classId = address;
        int size = store.readInt();

        phdSnapshot.skipHeaderPadding(padAddresses);

        long superClass = store.readId();
        String name = store.readUTF();

        int length = store.readInt();

        // With no handler, loaded is false and values is left untouched rather than cleared.
        if (hierarchy == null) {
            loaded = false;
            store.skipBytes((1 << lengthSize) * length); // after all elements
        } else {
            loaded = true;
            values.clear();
            hierarchy.visitObject(this, length);

            for (int j = 0; j < length; j++) {
                long entry = phdSnapshot.readAddress(lengthSize, false);
                values.add(Long.valueOf(entry));
                hierarchy.visitReference(this, entry, false, -1);
            }
        }

        // Runs after the reference list, so registering the class does not depend on whether the
        // references were read or skipped.
        phdSnapshot.getOrCreateClass(address, name, size, superClass);
    }


    @Override
    protected void readBody(ArrayVisitContext context, int maxSamples) throws IOException {
        throw new UnsupportedOperationException();
    }
}
