/*
 * Reads array records from the heap index. read parses the record header, whose layout depends on
 * the identifier size and the index flags. readArrayBody then stores where the body starts and
 * either hands the elements to an ObjectHandler or skips them; writeTo and readChars later seek
 * back to that stored bodyOffset. Primitive arrays carry a data flag byte and keep at most 10000
 * elements, while object arrays have no flag and no cap.
 */
package com.zendeno.core.dump2;

import com.zendeno.agent.io.ArrayVisitContext;
import com.zendeno.agent.io.ObjectTag;
import com.zendeno.core.analysis.HeapAnalysisBase;
import com.zendeno.core.analysis.ObjectHandler;
import com.zendeno.core.analysis.DetailLevel;
import com.zendeno.core.analysis.RecordKind;
import com.zendeno.core.heap.RecordBase;
import com.zendeno.core.heap.RecordType;
import com.zendeno.core.util.io.StreamUtil;

import java.io.IOException;

public class ArrayDumpInstance extends RecordBase {

    public ArrayDumpInstance() {
        super(null, null);
    }

    @Override
    public void read(HeapAnalysisBase analysis, DetailLevel detailLevel, ObjectHandler handler, boolean b, RecordKind recordKind) throws IOException {
        this.setType(recordKind.kind);
        this.store = analysis.getHeapIndex();
        this.address = analysis.toInternalAddress(this.store.readId());
        this.objectId = this.store.readId();
        if (analysis.getIdentifierSize() >= 41) {
            if (analysis.hasIncomingRefs()) {
                this.classId = analysis.getIdForAddress(this.store.readId());
            }
            this.bodySize = this.store.readInt() << 2;
            if (analysis.hasIndex()) {
                this.serial = this.store.readInt();
            }
        } else {
            this.classId = analysis.getIdForAddress(this.store.readId());
            this.bodySize = this.store.readInt();
            this.serial = this.store.readInt();
        }
        this.readArrayBody(analysis, handler, b);
    }

    /**
     * Follows the same layout as readArrayBody, but reads from ctx and fills values with the
     * elements.
     */
    @Override
    protected void readBody(ArrayVisitContext ctx, int byteCount) throws IOException {
        final RecordType type = this.getType();
        this.hasData = true;
        if (type != RecordType.OBJECT_ARRAY) {
            this.hasData = ctx.readBoolean();
        }
        this.count = ctx.readInt();
        if (this.hasData) {
            int readSize = this.count;
            if (readSize > 10000 && type != RecordType.OBJECT_ARRAY) {
                readSize = 10000;
            }
            this.readElements(ctx, this.values, type, readSize);
        }
    }

    /**
     * Element data starts after the 4-byte count and, for primitive arrays, the flag byte.
     * Example: 15000 primitive elements, fromIndex 9000 and maxItems 5000 give min(5000, 10000 -
     * 9000) = 1000 elements copied. Returns -1 when the array has no stored data.
     */
    @Override
    public long writeTo(ObjectTag objectTag, int fromIndex, long maxItems) throws IOException {
        if (this.hasData) {
            this.store.seek(this.bodyOffset + 4L + ((this.type == RecordType.OBJECT_ARRAY) ? 0 : 1) + fromIndex * this.getEntrySize());
            int writeSize = this.count;
            if (writeSize > 10000 && this.type != RecordType.OBJECT_ARRAY) {
                writeSize = 10000;
            }
            final long actualCount = Math.max(0L, Math.min(maxItems, writeSize - fromIndex));
            StreamUtil.copy(this.store, objectTag, this.getEntrySize() * actualCount);
            return actualCount;
        }
        return -1L;
    }

    /**
     * Reads len chars starting at element offset, using the same body offset arithmetic as
     * writeTo.
     */
    @Override
    public char[] readChars(int offset, int len) {
        final char[] result = new char[len];
        this.store.seek(this.bodyOffset + 4L + ((this.type == RecordType.OBJECT_ARRAY) ? 0 : 1) + offset * this.getEntrySize());
        for (int i = 0; i < result.length; ++i) {
            result[i] = this.store.readChar();
        }
        return result;
    }

    /**
     * Object arrays report their element count and each reference id to the handler. Primitive
     * arrays report zero references and let writeStage read the elements from the store. Without a
     * handler, the elements are skipped so the stream lands on the next record.
     */
    protected void readArrayBody(final HeapAnalysisBase analysis, final ObjectHandler handler, final boolean b) throws IOException {
        this.loaded = false;
        this.bodyOffset = this.store.getPosition();
        final RecordType type = this.getType();
        this.hasData = true;
        if (type != RecordType.OBJECT_ARRAY) {
            this.hasData = this.store.readBoolean();
        }
        this.count = this.store.readInt();
        if (this.hasData) {
            int readSize = this.count;
            if (readSize > 10000 && type != RecordType.OBJECT_ARRAY) {
                readSize = 10000;
            }
            if (handler != null && type == RecordType.OBJECT_ARRAY) {
                handler.visitObject(this, readSize);
                for (int i = 0; i < readSize; ++i) {
                    handler.visitReference(this, this.store.readId(), false, -1);
                }
            } else if (handler != null) {
                handler.visitObject(this, 0);
                handler.writeStage(this, this.store, readSize);
            } else {
                this.store.skipBytes(readSize * this.getEntrySize());
            }
        } else if (handler != null) {
            handler.visitObject(this, 0);
        }
    }

}
