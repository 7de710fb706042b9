/*
 * Instance nodes built from a VisitContext. The short constructor records metadata and leaves the
 * fields as a pending read. The long one fills values at once with one slot per instance field,
 * then lets FieldElementCollector write reference ids into those slots by index. The stream-based
 * readers throw.
 */
package com.zendeno.core.instance;

import com.zendeno.core.analysis.HeapAnalysisBase;
import com.zendeno.core.analysis.ObjectHandler;
import com.zendeno.core.heap.FieldInfo;
import com.zendeno.core.heap.InstanceBase;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.core.output.VisitContext;
import com.zendeno.core.util.collection.map.HeapContext;
import com.zendeno.agent.io.ArrayVisitContext;

import java.io.IOException;
import java.util.ArrayList;

public class FieldListNode extends InstanceBase {

    /**
     * Package-private so FieldElementCollector can set it when an id arrives.
     */
    boolean hasElements;

    public FieldListNode(HeapContext ctx, VisitContext visit) throws IOException {
        super(ctx, null);
        this.initFrom(visit);
        this.hasElements = visit.getReferenceCount() > 0;
    }

    private void initFrom(final VisitContext visit) throws IOException {
        this.address = visit.getAddress();
        this.type = visit.getType();
        this.bodySize = visit.getSize();
        this.serial = visit.getCount();
        this.classId = visit.getSource() == null ? 0 : visit.getSource().getId();
        this.objectId = visit.getIndex();
        this.setPendingRead(true);
    }

    /**
     * Object fields start as NO_ADDRESS. Primitive fields copy the value at the same index from
     * instanceValues, or get null when it is absent. The slots must exist before readValues,
     * because the collector calls set by index.
     */
    public FieldListNode(HeapContext ctx, VisitContext visit, HeapAnalysisBase analysis, HeapObject instanceValues) throws IOException {
        super(ctx, null);
        this.initFrom(visit);
        final ArrayList list = visit.getSource() == null ? null : visit.getSource().getInstanceFields();
        if (list != null) {
            final int fieldCount = list.size();
            this.values.ensureCapacity(fieldCount);
            for (int i = 0; i < fieldCount; ++i) {
                final FieldInfo field = (FieldInfo) list.get(i);
                if (field.isObjectType()) {
                    this.values.add(HeapAnalysisBase.NO_ADDRESS);
                } else if (instanceValues != null) {
                    this.values.add(instanceValues.getValues().get(i));
                } else {
                    this.values.add(null);
                }
            }
        }
        // Reset here so that only references actually visited mark the node as having elements.
        this.hasElements = false;
        analysis.readValues(visit.getIndex(), new FieldElementCollector(this, list));
        // hasData is set only when primitive values were supplied.
        if (instanceValues != null) {
            this.hasData = true;
        }
        this.loaded = true;
        this.setPendingRead(false);
    }

    @Override
    protected void readInstanceData(ObjectHandler handler) throws IOException {
        throw new UnsupportedOperationException();
    }

    @Override
    protected void readBody(ArrayVisitContext ctx, int byteCount) throws IOException {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean hasElements() {
        return this.hasElements;
    }

}
