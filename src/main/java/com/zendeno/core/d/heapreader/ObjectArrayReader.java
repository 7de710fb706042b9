/*
 * Reads object arrays from the dump as a run of element ids, each preceded by a marker, and hands
 * every other array type to ArrayDumpInstance. When getIdentifierSize() is at least 31 the marker
 * is an int and the run ends at one that is not positive. Below that the marker is a boolean and
 * the run ends at false. readArrayBody records where the run starts, counts it and reports each
 * element to an ObjectHandler. writeTo rereads the run from that point to copy it out, and
 * readBody collects the ids into values.
 */
package com.zendeno.core.d.heapreader;

import com.zendeno.agent.io.ArrayVisitContext;
import com.zendeno.agent.io.ObjectTag;
import com.zendeno.core.analysis.HeapAnalysisBase;
import com.zendeno.core.analysis.ObjectHandler;
import com.zendeno.core.dump2.ArrayDumpInstance;
import com.zendeno.core.heap.RecordType;

import java.io.IOException;

public class ObjectArrayReader extends ArrayDumpInstance {

    /**
     * Holds the int read ahead of the run when int markers are used, or -1 without them, and
     * getLength returns it for object arrays.
     */
    private int elementCount;

    @Override
    protected void readBody(ArrayVisitContext visitor, int row) throws IOException {
        RecordType type = getType();
        boolean hasLengthPrefix = store.getAnalysis().getIdentifierSize() >= 31;
        if (type == RecordType.OBJECT_ARRAY) {
            // && binds tighter than ||, so each branch reads only its own marker type. In boolean
            // mode, collecting stops once 10000 ids are held.
            while (hasLengthPrefix && store.readInt() > 0 || !hasLengthPrefix && store.readBoolean() && values.size() < 10000) {
                long element = store.readId();
                values.add(Long.valueOf(element));
            }
            // count follows the number of ids actually collected.
            count = values.size();
        } else {
            super.readBody(visitor, row);
        }
    }

    @Override
    public long writeTo(ObjectTag ob, int iteration, long offset) throws IOException {
        if (getType() == RecordType.OBJECT_ARRAY) {
            // Rereads the element list from the bodyOffset recorded in readArrayBody, so that
            // method must have run on this instance first.
            store.seek(bodyOffset);
            boolean hasLengthPrefix = store.getAnalysis().getIdentifierSize() >= 31;
            if (hasLengthPrefix) {
                for (int count = store.readInt(); count > 0; count = store.readInt()) {
                    // Int markers are copied ahead of each id. The ending marker is not written,
                    // and in boolean mode no markers are written.
                    ob.writeInt(count);
                    long element = store.readId();
                    ob.writeId(element);
                }
            } else {
                while (store.readBoolean()) {
                    long element = store.readId();
                    ob.writeId(element);
                }
            }
            // Object arrays return -1 here instead of the superclass result.
            return -1;
        } else {
            return super.writeTo(ob, iteration, offset);
        }
    }

    @Override
    protected void readArrayBody(HeapAnalysisBase analysis, ObjectHandler handler, boolean allRefs) throws IOException {
        RecordType type = getType();
        if (type == RecordType.OBJECT_ARRAY) {
            boolean hasLengthPrefix = store.getAnalysis().getIdentifierSize() >= 31;
            if (hasLengthPrefix) {
                // This first int is kept as the length that getLength reports.
                elementCount = store.readInt();
            } else {
                elementCount = -1;
            }
            loaded = false;
            // bodyOffset is taken after that int, so writeTo restarts at the first element marker.
            bodyOffset = store.getPosition();
            count = 0;
            if (handler == null && !allRefs) {  // not reading the data
                while (hasLengthPrefix && store.readInt() > 0 ||
                        !hasLengthPrefix && store.readBoolean()) {
                    // When nothing consumes the references, the elements are counted and skipped.
                    count++;
                    store.skipBytes(store.getIdSize());
                }
            } else {
                if (handler != null)  // signal start of array
                    handler.visitObject(this, -1);
                while (hasLengthPrefix && store.readInt() > 0 ||
                        !hasLengthPrefix && store.readBoolean()) {
                    count++;
                    if (handler != null) {
                        long val = store.readId();
                        // Array elements are reported with offset -1 and are never treated as
                        // referent fields.
                        handler.visitReference(this, val, false, -1);
                    } else {
                        store.skipBytes(store.getIdSize());
                    }
                }
            }
        } else { // not an object array -> go to super class
            // For other arrays below identifier size 41, an int size precedes the body, and a
            // positive size overrides bodySize before the superclass reads the body.
            if (analysis.getIdentifierSize() < 41) {
                int size = store.readInt();
                if (size > 0)
                    bodySize = size;
            }
            super.readArrayBody(analysis, handler, allRefs);
        }
    }

    @Override
    public int getLength() {
        // Without int markers this returns -1 for object arrays.
        if (type == RecordType.OBJECT_ARRAY)
            return elementCount;
        else
            return super.getLength();
    }
}
