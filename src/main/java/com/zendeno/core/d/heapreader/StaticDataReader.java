/*
 * Reads a class's static field values. When getIdentifierSize() is at least 21, it first checks a
 * length-prefixed block against the sizes of the static fields; otherwise it falls back to
 * ObjectDumpInstance.
 */
package com.zendeno.core.d.heapreader;

import com.zendeno.core.analysis.HeapAnalysisBase;
import com.zendeno.core.dump2.ObjectDumpInstance;
import com.zendeno.core.heap.FieldInfo;

import java.io.IOException;

public class StaticDataReader extends ObjectDumpInstance {

    @Override
    protected void readValues() throws IOException {
        if (store.getAnalysis().getIdentifierSize() >= 21) {
            int length = store.readInt();
            int expectedLength = 0;
            for (int i=0; i<getSource().getStaticFields().size(); i++) {
                FieldInfo fi = (FieldInfo) getSource().getStaticFields().get(i);
                // Primitive fields count toward the expected length only when hasData is
                // set.
                if (!hasData && !fi.isObjectType())
                    continue;
                expectedLength += fi.valueSize(store.getIdSize());
            }
            // A matching length is parsed normally. Otherwise the block is skipped, and each
            // static field gets NO_ADDRESS if it is an object field or null if it is primitive, so
            // values still has one entry per field.
            if (expectedLength == length)
                super.readValues();
            else {
                if (HeapAnalysisBase.debugHeapDump)
                System.err.println("Skipping static data of " + getSource().getName());
                store.skipBytes(length);
                for (int i=0; i<getSource().getStaticFields().size(); i++) {
                    if (((FieldInfo) getSource().getStaticFields().get(i)).isObjectType())
                        values.add(HeapAnalysisBase.NO_ADDRESS);
                    else
                        values.add(null);
                }
            }
        } else {
            super.readValues();
        }
    }

    @Override
    protected void skipValues() throws IOException {
        if (store.getAnalysis().getIdentifierSize() >= 21) {
            // The block length lets the values be skipped without looking at the fields.
            int length = store.readInt();
            store.skipBytes(length);
        } else {
            super.skipValues();
        }
    }
}
