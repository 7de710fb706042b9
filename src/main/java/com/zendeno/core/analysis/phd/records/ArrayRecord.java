/*
 * Decodes one array record from a PHD heap dump stream into this reusable record, picking one of
 * three layouts by kind code. In the compact primitive layout, the element type and address size
 * are packed into the kind code. The long primitive layout keeps them in a flag byte. The
 * object-array layout has a flag byte, component class id, padding, length and reference list.
 * Primitive paths set class id and body size in initLayout. The object path resolves a synthetic
 * class for the component type. It then hands each element reference to the ObjectHandler, or
 * skips the elements when there is none.
 */
package com.zendeno.core.analysis.phd.records;

import com.zendeno.agent.io.ArrayVisitContext;
import com.zendeno.agent.io.ObjectTag;
import com.zendeno.core.analysis.DetailLevel;
import com.zendeno.core.analysis.HeapAnalysisBase;
import com.zendeno.core.analysis.ObjectHandler;
import com.zendeno.core.analysis.RecordKind;
import com.zendeno.core.phd.PhdSnapshot;
import com.zendeno.core.heap.CodeLocation;
import com.zendeno.core.heap.RecordBase;
import com.zendeno.core.heap.RecordType;

import java.io.IOException;

public class ArrayRecord extends RecordBase {
    private int elementCount;

    public ArrayRecord() {
        super(null, null);

        setPendingRead(false);
    }


    @Override
    public void read(HeapAnalysisBase snapshot0, DetailLevel detailLevel, ObjectHandler hierarchy, boolean hasElementCount, RecordKind recordKind) throws IOException {
        PhdSnapshot phdSnapshot = (PhdSnapshot) snapshot0;
        // Every later read goes through store, so it has to be set before any field is decoded.
        store = phdSnapshot.getHeapIndex();

        int kindCode = recordKind.kindCode;

        // Example: kind code 0x2E has bit 0x20 set; (0x2E & 0x1c) >>> 2 is 3, giving DOUBLE_ARRAY,
        // and 0x2E & 3 gives address size 2.
        if ((kindCode & 0x20) > 0) {
            // short primitive array: element type and address size are packed into the kind code
            setType(toRecordType((kindCode & 0x1c) >>> 2));
            int addressSize = (kindCode & 3);
            address = phdSnapshot.readAddress(addressSize, true);
            count = (int) phdSnapshot.createItemData(addressSize);

            phdSnapshot.skipHeaderPadding(false);

            initLayout(phdSnapshot);

            if (hierarchy != null) {
                hierarchy.visitObject(this, 0);
            }
        } else if (kindCode == 5){
            // Kind code 5 is an object array with no trailing element count.
            readElements(hierarchy, phdSnapshot, false);
        } else if (kindCode == 7) {
            // long primitive array: element type and address size follow in a flag byte
            int flags = store.readUnsignedByte();
            // Example: flag byte 0xD2 gives type (0xC0 >>> 5) = 6, INT_ARRAY. Bit 0x10 is set, so
            // the address size becomes 3 with 8-byte ids and 2 otherwise. Bit 2 is set, so
            // padAddresses is true.
            setType(toRecordType((flags & 0xe0) >>> 5));
            int addressSize = (flags & 0x10) >>> 4;
            if (addressSize == 1) {
                if (store.getIdSize() == 8) {
                    addressSize = 3;
                } else {
                    addressSize = 2;
                }
            }
            boolean padAddresses = (flags & 2) > 0;

            address = phdSnapshot.readAddress(addressSize, true);

            count = (int) phdSnapshot.createItemData(addressSize);

            phdSnapshot.skipHeaderPadding(padAddresses);

            initLayout(phdSnapshot);

            if (hierarchy != null) {
                hierarchy.visitObject(this, 0);
            }
        } else {
            // Any other kind code without bit 0x20 is read as an object array followed by a
            // trailing element count.
            readElements(hierarchy, phdSnapshot, true);
        }
    }


    private void initLayout(PhdSnapshot phdSnapshot) {
        CodeLocation specialClass = phdSnapshot.getSpecialClass(getType());
        if (specialClass != null) {
            classId = specialClass.getId();
        }
        // The element bytes are aligned on their own, then the 4 bytes and two id-sized words are
        // added and the total aligned again.
        bodySize = CodeLocation.align(CodeLocation.align((long) count * getType().getElementSize()) + store.getIdSize() * 2 + 4L);
    }

    private void readElements(ObjectHandler hierarchy, PhdSnapshot phdSnapshot, boolean hasElementCount) throws IOException {
        setType(RecordType.OBJECT_ARRAY);

        int flags = store.readUnsignedByte();
        // Example: flags 0x92 gives address size 2 and element size code 1, so each reference
        // takes 1 << 1 = 2 bytes, and bit 2 turns on padAddresses.
        int addressSize = (flags & 0xc0) >>> 6;
        int elementSize = (flags & 0x30) >>> 4;
        boolean padAddresses = (flags & 2) > 0;

        address = phdSnapshot.readAddress(addressSize, true);

        long componentType = store.readId();
        classId = phdSnapshot.getOrCreateSyntheticClass(componentType);

        phdSnapshot.skipHeaderPadding(padAddresses);

        count = store.readInt();

        // The peek skips past count elements of 1 << elementSize bytes each and reads the int
        // there; the seek then returns to the first element. For example, 3 elements of 4 bytes
        // means 12 bytes are skipped.
        if (hasElementCount) {
            // the element count is stored after the elements
            long mark = store.getPosition();
            store.skipBytes((1 << elementSize) * count); // after all elements
            elementCount = store.readInt();
            store.seek(mark);
        } else {
            elementCount = count;
        }

        // Uses elementCount, not count. Example: elementCount 10 with 4-byte ids gives align(12 *
        // 4 + 8) = align(56).
        bodySize = CodeLocation.align((long) (elementCount + 2) * store.getIdSize() + 8L);

        if (hierarchy == null) {
            store.skipBytes((1 << elementSize) * count); // after all elements
        } else {
            hierarchy.visitObject(this, count);

            for (int j = 0; j < count; j++) {
                long element = (phdSnapshot.readAddress(elementSize, false));

                hierarchy.visitReference(this, element, false, -1);
            }
        }
        // Consumes the trailing count on both paths; the earlier peek was undone by the seek.
        if (hasElementCount) {
            store.skipBytes(4);
        }
    }


    /**
     * Both callers pass a three-bit field, so each value 0 to 7 they can produce has a case here.
     */
    private static RecordType toRecordType(int type) throws IOException {
        switch (type) {
            case 0:
                return RecordType.BOOLEAN_ARRAY;
            case 1:
                return RecordType.CHAR_ARRAY;
            case 2:
                return RecordType.FLOAT_ARRAY;
            case 3:
                return RecordType.DOUBLE_ARRAY;
            case 4:
                return RecordType.BYTE_ARRAY;
            case 5:
                return RecordType.SHORT_ARRAY;
            case 6:
                return RecordType.INT_ARRAY;
            case 7:
                return RecordType.LONG_ARRAY;
        }
        throw new IOException("unknown type " + type);
    }


    @Override
    public long writeTo(ObjectTag tag, int typeSize, long typeIndex) throws IOException {
        return -1;
    }

    @Override
    public char[] readChars(int length, int offset) {
        return null;
    }

    @Override
    protected void readBody(ArrayVisitContext context, int maxSamples) throws IOException {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean hasElements() {
        return false;
    }

    /**
     * For object arrays this is the trailing count when the record has one, else count. Primitive
     * arrays defer to the superclass.
     */
    @Override
    public int getLength() {
        if (type == RecordType.OBJECT_ARRAY) {
            return elementCount;
        } else {
            return super.getLength();
        }
    }
}
