package com.zendeno.core.heap;

import com.zendeno.core.analysis.DetailLevel;
import com.zendeno.core.analysis.HeapAnalysisBase;
import com.zendeno.core.analysis.ObjectHandler;
import com.zendeno.core.analysis.RecordKind;
import com.zendeno.core.util.collection.map.HeapContext;

import java.io.IOException;

/**
 * Base of the decoders of instance records; the values are the field values in the order of the
 * instance fields of the class.
 */
public abstract class InstanceBase extends RecordBase {

    protected InstanceBase(HeapContext context, RecordType type) {
        // A null type falls back to INSTANCE_OF_CLASS.
        super(context, type == null ? RecordType.INSTANCE_OF_CLASS : type);
    }

    /**
     * Reads the field values and reports the instance and its references to the handler.
     */
    protected abstract void readInstanceData(ObjectHandler handler) throws IOException;

    /**
     * Each dump format reads its instance records itself.
     */
    public void read(HeapAnalysisBase analysis, DetailLevel detailLevel, ObjectHandler handler, boolean instancePass, RecordKind recordKind) throws IOException {
        // This always throws, so every subclass that is read this way has to override it.
        throw new UnsupportedOperationException();
    }

    public long writeTo(com.zendeno.agent.io.ObjectTag objectTag, int fromIndex, long maxItems) throws IOException {
        // -1 is the value RecordBase.writeTo defines for a record that holds no element data.
        return -1;
    }

    public char[] readChars(int offset, int len) {
        // Instances have no char data here, so this returns null.
        return null;
    }
}
