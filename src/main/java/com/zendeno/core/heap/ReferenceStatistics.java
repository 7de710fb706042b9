/*
 * Accumulates the count and total size of objects reached through one reference key inherited from
 * Reference. Each addObject call passes through accepts, which in SET or LIST mode records the
 * object id in a lazily created selection and rejects repeats. Accepted objects then add one to
 * the count and their size to the total. The selection belongs to the instance until close
 * releases it or takeSelection hands it to the caller.
 */
package com.zendeno.core.heap;

import com.zendeno.core.analysis.HeapAnalysisBase;
import com.zendeno.core.analysis.SnapshotInfo;
import com.zendeno.core.util.data.IntSelection;
import com.zendeno.core.util.collection.map.HeapContext;
import com.zendeno.core.util.collection.set.IntBitSet;
import com.zendeno.core.util.sets.storage.SelectionFactory;

import java.io.Closeable;
import java.io.IOException;
import java.util.Map;

public class ReferenceStatistics extends Reference implements AutoCloseable {

    private int count;

    private long sizeBytes;

    /**
     * Object ids seen so far; created on the first non-COUNT addition and null after close or
     * takeSelection.
     */
    private IntSelection selection;

    public ReferenceStatistics(ReferenceType type, Long targetId, Long contextId, int index) {
        super(type, targetId, contextId, index);
    }

    public int getCount() {
        return count;
    }

    public long getSizeBytes() {
        return sizeBytes;
    }

    public void addObject(AccumulationMode accumulationMode, int objectId, HeapAnalysisBase result, SelectionFactory resourceFactory) throws IOException {
        // The object's snapshot info is fetched only after its id is accepted.
        if (accepts(result, accumulationMode, objectId, resourceFactory)) {
            accumulate(result.getValueContext(objectId));
        }
    }

    public void addObject(AccumulationMode accumulationMode, SnapshotInfo objectInformation, HeapAnalysisBase result, SelectionFactory resourceFactory) throws IOException {
        // Null info maps to id -1, which skips deduplication and adds one to the count with zero
        // bytes.
        int objectId = objectInformation == null ? -1 : (int) objectInformation.getOffset();
        if (accepts(result, accumulationMode, objectId, resourceFactory)) {
            accumulate(objectInformation);
        }
    }

    // Outside of COUNT mode, an object is only counted the first time it is added to the selection.
    private boolean accepts(HeapAnalysisBase result, AccumulationMode accumulationMode, int objectId, SelectionFactory resourceFactory) throws IOException {
        // The first accepted call fixes the selection kind: SET allocates a bit set sized to the
        // object total, LIST asks the factory; e.g. in SET mode, id 5 added twice counts once.
        if (accumulationMode != AccumulationMode.COUNT && objectId != -1) {
            if (selection == null) {
                if (accumulationMode == AccumulationMode.SET) {
                    selection = new IntBitSet(result.getObjectTotal());
                } else {
                    selection = resourceFactory.createSelection();
                }
            }
            if (!selection.add(objectId)) {
                return false;
            }
        }
        return true;
    }

    private void accumulate(SnapshotInfo objectInformation) {
        count++;
        sizeBytes += objectInformation == null ? 0 : objectInformation.getSize();
    }

    @Override
    public int hashCode() {
        int hashCode = super.hashCode();
        hashCode = 29 * hashCode + count;
        // Folds the high and low 32 bits of sizeBytes into an int, as Long.hashCode does.
        hashCode = 29 * hashCode + (int) (sizeBytes ^ sizeBytes >>> 32);
        return hashCode;
    }

    @Override
    public boolean equals(Object obj) {
        // Identity equality: two statistics with the same key stay distinct, unlike
        // Reference.equals.
        return obj == this;
    }

    public void exportTo(Map statistics, HeapContext context, Map allStackFrames, Map allThreads) {
        ReferenceType type = getType();
        String typeName = type.toString();
        statistics.put("referenceType", typeName);
        String description = getDescription(context, allStackFrames, allThreads).getPlainText();
        // referenceName is written only when the description adds something to the type name, or
        // always for field references; e.g. a native stack root with thread id 0 writes only type,
        // count and size.
        if (!description.equals(typeName) || type.isFieldReference()) {
            statistics.put("referenceName", description);
        }
        statistics.put("count", String.valueOf(count));
        statistics.put("sizeBytes", String.valueOf(sizeBytes));
    }

    @Override
    public void close() {
        // Count and size are kept; only the selection is released.
        closeQuietly(selection);
        selection = null;
    }

    public IntSelection takeSelection() {
        // Hands the selection to the caller, who then owns it and must close it, and zeroes the
        // totals; the next accepted addition starts a new selection.
        IntSelection selection = this.selection;
        this.selection = null;
        count = 0;
        sizeBytes = 0L;
        return selection;
    }

    public static void closeQuietly(IntSelection selection) {
        // Selections that are not Closeable are left alone; a failing close is rethrown as an
        // unchecked RuntimeException.
        if (selection instanceof Closeable) {
            try {
                ((Closeable) selection).close();
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }
    }
}
