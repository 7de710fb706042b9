/*
 * Reads an instance's field values from the dump store as a sequence of entries. Each entry is a
 * signed length byte, a short field index and the value, and the sequence ends at the first length
 * byte that is zero or negative. readInstanceData walks the entries and feeds references and
 * primitive values to an ObjectHandler, or skips them when there is no handler. readBody instead
 * stores each value in the values list by field index. When getIdentifierSize() is at least 20, an
 * entry whose length differs from the field's value size, or whose index is outside the field
 * list, is skipped by its length; below 20, a bad index is rethrown.
 */
package com.zendeno.core.d.heapreader;

import com.zendeno.agent.io.ArrayVisitContext;
import com.zendeno.core.analysis.HeapAnalysisBase;
import com.zendeno.core.analysis.ObjectHandler;
import com.zendeno.core.heap.FieldInfo;
import com.zendeno.core.heap.InstanceBase;

import java.io.IOException;
import java.util.ArrayList;

public class InstanceDataReader extends InstanceBase {

    public InstanceDataReader() {
        super(null, null);
    }

    @Override
    protected void readInstanceData(ObjectHandler handler) throws IOException {
        loaded = false;
        // bodyOffset points at the start of the field list so it can be reread.
        bodyOffset = store.getPosition();
        ArrayList fieldInfos = getSource().getInstanceFields();
        // Announces the instance to the handler with -2, where object arrays use -1.
        if (handler != null)
            handler.visitObject(this, -2);
        byte fieldLength = store.readByte();
        while (fieldLength > 0) {
            short index = store.readShort();
            try {
                // An index beyond the field list throws IndexOutOfBoundsException, which is
                // handled below.
                FieldInfo fi = (FieldInfo) fieldInfos.get(index);
                // A declared length that disagrees with the field's size means the value can't be
                // parsed as that field. The whole entry is then skipped by its declared length so
                // the stream stays aligned with the next entry.
                if (store.getAnalysis().getIdentifierSize() >= 20 && fi.valueSize(store.getIdSize()) != fieldLength) {
                    if (HeapAnalysisBase.debugHeapDump) {
                        System.err.println("error reading item 3: class: " +
                                getSource().getName() + ", index: " + index + ", count: " +
                                fieldInfos.size() + ", size: " + fieldLength +
                                ", position: " + store.getPosition());
                        System.err.println(fi);
                    }
                    store.skipBytes(fieldLength);
                } else {
                    // Without a handler the value is only skipped, using the field's own size.
                    if (handler == null)
                        fi.skipValue(store);
                    else {
                        if (fi.isObjectType()) {
                            long ref = store.readId();
                            // A field whose reference offset is -1 is still read, but it is not
                            // reported to the handler.
                            int offset = getSource().getReferenceOffset(index);
                            if (offset != -1) {
                                handler.visitReference(this, ref, fi.isReferentField(), offset);
                            }
                        } else
                            handler.writeObject(this, store, fi, index);
                    }
                }
            } catch (IndexOutOfBoundsException e) {
                // Below identifier size 20 a bad index aborts the read. From 20 on, it is logged
                // in debug mode and the entry's bytes are skipped.
                if (store.getAnalysis().getIdentifierSize() < 20)
                    throw e;

                if (HeapAnalysisBase.debugHeapDump)
                System.err.println("error reading item: class: " + getSource().getName() + ", index: " + index + ", count: " + fieldInfos.size() + ", size: " + fieldLength + ", position: " + store.getPosition());
                store.skipBytes(fieldLength);
            } catch (RuntimeException e) {
                // Any other runtime failure is reported with the class name and field index before
                // it propagates.
                System.err.println("class: " + getSource().getName() + " index: " + index);
                throw e;
            }
            // Reads the next entry's length, since this entry's value bytes have all been consumed
            // above.
            fieldLength = store.readByte();
        }
    }

    @Override
    protected void readBody(ArrayVisitContext visitor, int flags) throws IOException {
        ArrayList fieldInfos = getSource().getInstanceFields();
        byte fieldLength = store.readByte();
        while (fieldLength > 0) {
            short index = store.readShort();
            try {
                FieldInfo fi = (FieldInfo) fieldInfos.get(index);
                if (store.getAnalysis().getIdentifierSize() >= 20 && fi.valueSize(store.getIdSize()) != fieldLength) {
                    if (HeapAnalysisBase.debugHeapDump) {
                        System.err.println("error reading item 4: class: " +
                                getSource().getName() + ", index: " + index + ", count: " +
                                fieldInfos.size() + ", size: " + fieldLength +
                                ", position: " + store.getPosition());
                        System.err.println(fi);
                    }
                    // The skip paths read the next length themselves and continue, because
                    // continue bypasses the read at the end of the loop.
                    store.skipBytes(fieldLength);
                    fieldLength = store.readByte();
                    continue;
                }
                // Pads the list with Long 0 up to the entry's index so that set() has a slot.
                // Example: with 1 value and index 3, slots 1 to 3 are added as 0 and slot 3 is
                // then overwritten.
                for (int i=values.size(); i<index+1; i++)
                    values.add(Long.valueOf(0));
                Object value = fi.readValue(visitor);
                values.set(index, value);
            } catch (IndexOutOfBoundsException e) {
                // As in readInstanceData, a bad index is skipped only from identifier size 20 on
                // and is rethrown below that.
                if (store.getAnalysis().getIdentifierSize() >= 20) {
                    if (HeapAnalysisBase.debugHeapDump)
                    System.err.println("error reading item 2: class: " +
                        getSource().getName() + ", index: " + index + ", count: " +
                        fieldInfos.size());
                    store.skipBytes(fieldLength);
                    fieldLength = store.readByte();
                    continue;
                }
                throw e;
            }
            fieldLength = store.readByte();
        }
        // Pads to the full field count so that every field has a slot, and fields with no stored
        // value hold Long 0.
        for (int i=values.size(); i<getSource().getInstanceFields().size(); i++)
            values.add(Long.valueOf(0));
    }
}
