/*
 * Reads class records from the heap index. read parses the same header as array records and
 * remembers bodyOffset; without an ObjectHandler it skips the body through skipBody, otherwise
 * readInstanceData handles it. The body holds an id-sized header, a value count, a field count
 * with that many instance field entries, and static field entries each led by a true flag byte. A
 * data flag and the static field values follow. readBody, skipBody, readValues and skipValues all
 * walk this order.
 */
package com.zendeno.core.dump2;

import com.zendeno.core.analysis.HeapAnalysisBase;
import com.zendeno.core.analysis.ObjectHandler;
import com.zendeno.core.analysis.DetailLevel;
import com.zendeno.core.analysis.RecordKind;
import com.zendeno.core.heap.ClassBase;
import com.zendeno.core.heap.FieldInfo;
import com.zendeno.core.heap.InstanceFieldEntry;
import com.zendeno.core.heap.StaticFieldEntry;
import com.zendeno.agent.io.ArrayVisitContext;

import java.io.IOException;

public class ObjectDumpInstance extends ClassBase {

    public ObjectDumpInstance() {
        super(null);
    }

    @Override
    public void read(HeapAnalysisBase analysis, DetailLevel detailLevel, ObjectHandler handler, boolean b, RecordKind recordKind) throws IOException {
        this.store = analysis.getHeapIndex();
        this.address = analysis.toInternalAddress(this.store.readId());
        this.objectId = this.store.readId();
        if (analysis.getIdentifierSize() >= 41) {
            if (analysis.hasIncomingRefs()) {
                this.classId = analysis.getIdForAddress(this.store.readId());
            }
            this.bodySize = this.store.readInt();
            if (analysis.hasIndex()) {
                this.serial = this.store.readInt();
            }
        } else {
            this.classId = analysis.getIdForAddress(this.store.readId());
            this.bodySize = this.store.readInt();
            this.serial = this.store.readInt();
        }
        this.bodyOffset = this.store.getPosition();
        this.loaded = false;
        if (handler == null) {
            this.skipBody();
        } else {
            this.readInstanceData(handler);
        }
    }

    /**
     * Even when skipping, values is pre-sized from the stored count. Each instance field entry
     * takes one id; each static field entry takes one id and 4 bytes.
     */
    private void skipBody() throws IOException {
        this.store.skipBytes(this.store.getIdSize());
        final int ref_count = this.store.readInt();
        if (ref_count > 0) {
            this.values.ensureCapacity(ref_count);
        }
        final int field_count = this.store.readInt();
        this.store.skipBytes(field_count * this.store.getIdSize());
        while (this.store.readBoolean()) {
            this.store.skipBytes(this.store.getIdSize() + 4);
        }
        this.hasData = this.store.readBoolean();
        this.skipValues();
    }

    /**
     * Clears the lists first so a repeated read does not append to old entries.
     */
    @Override
    protected void readBody(ArrayVisitContext ctx, int byteCount) throws IOException {
        this.values.clear();
        this.staticFields.clear();
        this.instanceFields.clear();
        this.header.readFrom(ctx, byteCount);
        final int ref_count = this.store.readInt();
        if (ref_count > 0) {
            this.values.ensureCapacity(ref_count);
        }
        final int field_count = this.store.readInt();
        for (int i = 0; i < field_count; ++i) {
            final InstanceFieldEntry field = new InstanceFieldEntry();
            field.readFrom(ctx, byteCount);
            this.instanceFields.add(field);
        }
        while (this.store.readBoolean()) {
            final StaticFieldEntry field2 = new StaticFieldEntry();
            field2.readFrom(ctx, byteCount);
            this.staticFields.add(field2);
        }
        this.hasData = this.store.readBoolean();
        this.readValues();
    }

    /**
     * Adds exactly one entry per static field, so values stays aligned by index with
     * getStaticFieldInfos. A value is read when the class has data or the field holds an object.
     * Primitive values are kept only if the dump is addressable; otherwise null takes their place.
     */
    protected void readValues() throws IOException {
        for (int i = 0; i < this.getStaticFieldInfos().size(); ++i) {
            final FieldInfo field = (FieldInfo) this.getStaticFieldInfos().get(i);
            if (this.hasData || field.isObjectType()) {
                final Object value = field.readValue(this.store);
                if (field.isObjectType() || this.store.getAnalysis().isAddressable()) {
                    this.values.add(value);
                } else {
                    this.values.add(null);
                }
            } else {
                this.values.add(null);
            }
        }
    }

    /**
     * Uses the same read condition as readValues, so the stream position after skipping matches
     * the position after reading.
     */
    protected void skipValues() throws IOException {
        for (int i = 0; i < this.getStaticFieldInfos().size(); ++i) {
            final FieldInfo field = (FieldInfo) this.getStaticFieldInfos().get(i);
            if (this.hasData || field.isObjectType()) {
                field.skipValue(this.store);
            }
        }
    }

}
