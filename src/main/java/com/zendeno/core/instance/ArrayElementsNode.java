/*
 * Builds array nodes from a VisitContext rather than from the dump stream, so the stream readers
 * and raw access methods throw. One public constructor loads the element reference ids at once
 * through ElementCollector into a list sized for 10000. The other records only metadata and leaves
 * the elements as a pending read, except for primitive arrays without addresses.
 */
package com.zendeno.core.instance;

import com.zendeno.agent.io.ArrayVisitContext;
import com.zendeno.agent.io.ObjectTag;
import com.zendeno.core.analysis.HeapAnalysisBase;
import com.zendeno.core.analysis.ObjectHandler;
import com.zendeno.core.analysis.DetailLevel;
import com.zendeno.core.analysis.RecordKind;
import com.zendeno.core.heap.RecordBase;
import com.zendeno.core.heap.RecordType;
import com.zendeno.core.output.VisitContext;
import com.zendeno.core.util.collection.BoundedList;
import com.zendeno.core.util.collection.LimitExceededException;
import com.zendeno.core.util.collection.map.HeapContext;

import java.io.IOException;

public class ArrayElementsNode extends RecordBase {

    /**
     * The class id is 0 when the visit has no source class.
     */
    protected ArrayElementsNode(HeapContext ctx, VisitContext visit, long address) {
        super(ctx, null);
        // An item whose dump is not addressable comes with address 0.
        this.address = address;
        this.type = visit.getType();
        this.bodySize = visit.getSize();
        this.serial = visit.getCount();
        this.classId = visit.getSource() == null ? 0 : visit.getSource().getId();
        this.objectId = visit.getIndex();
    }

    @Override
    public long writeTo(ObjectTag objectTag, int fromIndex, long maxItems) {
        throw new UnsupportedOperationException();
    }

    @Override
    public char[] readChars(int offset, int len) {
        throw new UnsupportedOperationException();
    }

    /**
     * Element ids are read eagerly. count is set after any marker entry is added, so it includes
     * the marker, and the node is left loaded with no pending read.
     */
    public ArrayElementsNode(HeapContext ctx, VisitContext visit, HeapAnalysisBase analysis) throws IOException {
        this(ctx, visit, analysis.isAddressable() ? visit.getAddress() : 0);
        this.values = new BoundedList(10000);
        try {
            analysis.readValues(visit.getIndex(), new ElementCollector(this));
        } catch (LimitExceededException ex) {
            // too many elements: the list is cut off and ends with a marker entry
            ((BoundedList) this.values).setMaxSize(0);
            this.values.add("more elements");
        }
        this.count = this.values.size();
        this.loaded = true;
        setPendingRead(false);
    }

    /**
     * When b is false the address becomes 0. Object arrays take count from the visit's reference
     * count, and primitive arrays without addresses count as already loaded.
     */
    public ArrayElementsNode(HeapContext ctx, VisitContext visit, boolean b) throws IOException {
        this(ctx, visit, b ? visit.getAddress() : 0);
        if (this.type == RecordType.OBJECT_ARRAY) {
            this.count = visit.getReferenceCount();
        }
        if (!b && this.type.isPrimitiveArray()) {
            this.loaded = true;
            return;
        }
        this.setPendingRead(true);
    }

    @Override
    protected void readBody(ArrayVisitContext ctx, int byteCount) throws IOException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void read(HeapAnalysisBase analysis, DetailLevel detailLevel, ObjectHandler handler, boolean verbose, RecordKind kind) throws IOException {
        throw new UnsupportedOperationException();
    }

    /**
     * After an eager load, count is the number of collected entries.
     */
    @Override
    public boolean hasElements() {
        return this.count > 0;
    }

}
