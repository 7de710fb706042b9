package com.zendeno.core.d.heapreader;

import com.zendeno.agent.data.ArrayVisitContext;
import com.zendeno.core.analysis.HeapAnalysisBase;
import com.zendeno.core.analysis.ObjectHandler;
import com.zendeno.core.heap.FieldInfo;
import com.zendeno.core.heap.InstanceBase;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Instance field data is a list of entries: a byte length, a short field index, then the value. A
 * non-positive length ends the list.
 */
public class InstanceDataReader extends InstanceBase {

    public InstanceDataReader() {
        super(null, null);
    }

    @Override
    protected void readFields(ObjectHandler handler) throws IOException {
        complete = false;
        // dataOffset points at the start of the field list so it can be reread.
        dataOffset = stream.getPosition();
        ArrayList fieldInfos = getSource().getInstanceFields();
        if (handler != null)
            handler.begin(this, -2);
        // fieldLength is a signed byte, so stated lengths above 127 also end the loop.
        byte fieldLength = stream.readByte();
        while (fieldLength > 0) {
            short index = stream.readShort();
            try {
                FieldInfo fi = (FieldInfo) fieldInfos.get(index);
                // From identifier size 20, an entry whose stated length differs from the field's
                // size is skipped by that length instead of being read.
                if (stream.getAnalysis().getIdentifierSize() >= 20 && fi.getSize(stream.getIdSize()) != fieldLength) {
                    if (HeapAnalysisBase.debugHeapDump) {
                        System.err.println("error reading item 3: class: " +
                                getSource().getName() + ", index: " + index + ", count: " +
                                fieldInfos.size() + ", size: " + fieldLength +
                                ", position: " + stream.getPosition());
                        System.err.println(fi);
                    }
                    stream.skipBytes(fieldLength);
                } else {
                    if (handler == null)
                        fi.skip(stream);
                    else {
                        if (fi.isReference()) {
                            long ref = stream.readId();
                            int offset = getSource().getReferenceOffset(index);
                            // References with no reference offset in the class are read but not
                            // reported.
                            if (offset != -1) {
                                handler.onReference(this, ref, fi.isWeak(), offset);
                            }
                        } else
                            handler.onValue(this, stream, fi, index);
                    }
                }
            } catch (IndexOutOfBoundsException e) {
                // Below identifier size 20, an unknown field index is fatal. Otherwise the entry
                // is skipped by its stated length. Nothing of the entry has been read at this
                // point, so the stream stays aligned.
                if (stream.getAnalysis().getIdentifierSize() < 20)
                    throw e;

                if (HeapAnalysisBase.debugHeapDump)
                System.err.println("error reading item: class: " + getSource().getName() + ", index: " + index + ", count: " + fieldInfos.size() + ", size: " + fieldLength + ", position: " + stream.getPosition());
                stream.skipBytes(fieldLength);
            } catch (RuntimeException e) {
                // Other runtime errors are logged with class and index, then rethrown.
                System.err.println("class: " + getSource().getName() + " index: " + index);
                throw e;
            }
            fieldLength = stream.readByte();
        }
    }

    @Override
    protected void readBody(ArrayVisitContext visitor, int flags) throws IOException {
        ArrayList fieldInfos = getSource().getInstanceFields();
        byte fieldLength = stream.readByte();
        while (fieldLength > 0) {
            short index = stream.readShort();
            try {
                FieldInfo fi = (FieldInfo) fieldInfos.get(index);
                if (stream.getAnalysis().getIdentifierSize() >= 20 && fi.getSize(stream.getIdSize()) != fieldLength) {
                    if (HeapAnalysisBase.debugHeapDump) {
                        System.err.println("error reading item 4: class: " +
                                getSource().getName() + ", index: " + index + ", count: " +
                                fieldInfos.size() + ", size: " + fieldLength +
                                ", position: " + stream.getPosition());
                        System.err.println(fi);
                    }
                    stream.skipBytes(fieldLength);
                    fieldLength = stream.readByte();
                    continue;
                }
                // Entries may arrive in any order or with gaps, so values is padded with Long 0
                // until set(index) is in range.
                for (int i=values.size(); i<index+1; i++)
                    values.add(Long.valueOf(0));
                Object value = fi.readValue(visitor);
                values.set(index, value);
            } catch (IndexOutOfBoundsException e) {
                if (stream.getAnalysis().getIdentifierSize() >= 20) {
                    if (HeapAnalysisBase.debugHeapDump)
                    System.err.println("error reading item 2: class: " +
                        getSource().getName() + ", index: " + index + ", count: " +
                        fieldInfos.size());
                    // Same tolerance as in readFields: from identifier size 20 an unknown index is
                    // skipped.
                    stream.skipBytes(fieldLength);
                    fieldLength = stream.readByte();
                    continue;
                }
                throw e;
            }
            fieldLength = stream.readByte();
        }
        // Fields absent from the dump get Long 0, so values always has at least one entry per
        // instance field.
        for (int i=values.size(); i<getSource().getInstanceFields().size(); i++)
            values.add(Long.valueOf(0));
    }
}
