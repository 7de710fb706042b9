package com.zendeno.core.heap;

import com.zendeno.agent.io.ArrayVisitContext;
import com.zendeno.agent.io.ObjectTag;
import com.zendeno.core.util.collection.map.HeapContext;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the record decoders. A record knows where its body lies in its stream, so a record read
 * without its body (pending) reads it on the first request for its values.
 */
public abstract class RecordBase extends HeapObject {
    protected long bodyOffset;
    protected boolean hasData;
    private boolean pendingRead;

    protected RecordBase(HeapContext context, RecordType type) {
        super(context);
        this.type = type;
    }

    /**
     * Reads the body of the record from ctx, which stands at the body; byteCount is the size of
     * the body in the dump.
     */
    protected abstract void readBody(ArrayVisitContext ctx, int byteCount) throws IOException;

    /**
     * Copies up to maxItems elements from index fromIndex on to the tag and returns how many were
     * copied, or -1 when the record holds no element data.
     */
    public abstract long writeTo(ObjectTag objectTag, int fromIndex, long maxItems) throws IOException;

    public abstract char[] readChars(int offset, int len) throws IOException;

    public boolean hasElements() {
        // An array of length 0 counts as having no elements.
        return count > 0;
    }

    /**
     * The number of elements of an array.
     */
    public int getLength() {
        return count;
    }

    /**
     * Marks the body as not read yet: getValues reads it from the stream the first time.
     */
    public void setPendingRead(boolean pendingRead) {
        this.pendingRead = pendingRead;
    }

    public ArrayList getValues() {
        // The body is read at most once, and only when the record is marked pending, is not loaded
        // yet and has a store to read from.
        if (pendingRead && !loaded && store != null) {
            try {
                // The stream position is saved and restored, so a lazy read does not disturb a
                // sequential read in progress on the same store.
                long position = store.getPosition();
                store.seek(bodyOffset);
                readBody(store, (int) bodySize);
                store.seek(position);
                // These flags are set only after readBody returns. A failed read leaves the record
                // pending, and the next call tries again.
                loaded = true;
                pendingRead = false;
            } catch (IOException e) {
                // getValues declares no IOException, so the failure is rethrown unchecked.
                throw new RuntimeException(e);
            }
        }
        return super.getValues();
    }

    /**
     * Bytes per element: the width of the primitive type, or the id size for object arrays.
     */
    public int getEntrySize() {
        // Primitive kinds give their fixed width, e.g. 8 for LONG_ARRAY. Kinds with width 0 take
        // the id size of the store, and without a store the result stays 0.
        int size = getType() == null ? 0 : getType().getElementSize();
        if (size == 0 && store != null) {
            size = store.getIdSize();
        }
        return size;
    }

    /**
     * Reads count elements of an array of the given type into target, chars as Character, object
     * references as Long ids, and so on.
     */
    protected void readElements(ArrayVisitContext ctx, List target, RecordType type, int count) throws IOException {
        // Elements are read one after another in stream order, each with the width of its type and
        // boxed according to the array kind.
        for (int i = 0; i < count; i++) {
            switch (type) {
                case BOOLEAN_ARRAY:
                    target.add(Boolean.valueOf(ctx.readBoolean()));
                    break;
                case BYTE_ARRAY:
                    target.add(Byte.valueOf(ctx.readByte()));
                    break;
                case CHAR_ARRAY:
                    target.add(Character.valueOf(ctx.readChar()));
                    break;
                case SHORT_ARRAY:
                    target.add(Short.valueOf(ctx.readShort()));
                    break;
                case INT_ARRAY:
                    target.add(Integer.valueOf(ctx.readInt()));
                    break;
                case LONG_ARRAY:
                    target.add(Long.valueOf(ctx.readLong()));
                    break;
                case FLOAT_ARRAY:
                    target.add(Float.valueOf(ctx.readFloat()));
                    break;
                case DOUBLE_ARRAY:
                    target.add(Double.valueOf(ctx.readDouble()));
                    break;
                // Every other kind, OBJECT_ARRAY included, is read as an id and boxed as a Long.
                default:
                    target.add(Long.valueOf(ctx.readId()));
            }
        }
    }
}
