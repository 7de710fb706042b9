/*
 * Builds an HPROF file in two layers. The header goes straight to the file, while u1 to u8, id and
 * the sub-record helpers append to an in-memory body. end then writes that body as one top-level
 * record, with its tag, a zero time offset and the body length. string and loadClass end their own
 * records; the heap dump sub-record helpers only append, so several of them can share one HEAP
 * DUMP record or segment, which the caller ends. close appends the HEAP DUMP END record.
 */
package com.zendeno.core.d.hprof;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes small HPROF files record by record, with 4 or 8 byte ids, for tests of the reader.
 */
class HprofTestWriter {
    /**
     * The file itself; only the header, the record framing in end and close write to it directly.
     */
    private final DataOutputStream out;
    private final int idSize;
    /**
     * Collects the body of the record being built until end writes it and empties it.
     */
    private ByteArrayOutputStream body = new ByteArrayOutputStream();
    private DataOutputStream record = new DataOutputStream(body);

    HprofTestWriter(File file, int idSize) throws IOException {
        this.out = new DataOutputStream(new FileOutputStream(file));
        this.idSize = idSize;
        // Header: the version string with a zero terminator, the id size as 4 bytes and a
        // timestamp in milliseconds as 8 bytes.
        out.writeBytes("JAVA PROFILE 1.0.2");
        out.writeByte(0);
        out.writeInt(idSize);
        out.writeLong(System.currentTimeMillis());
    }

    HprofTestWriter id(long id) throws IOException {
        // Ids take the dump's id size; with 4 bytes only the low 32 bits of the long are written.
        if (idSize == 4) {
            record.writeInt((int) id);
        } else {
            record.writeLong(id);
        }
        return this;
    }

    HprofTestWriter u1(int value) throws IOException {
        record.writeByte(value);
        return this;
    }

    HprofTestWriter u2(int value) throws IOException {
        record.writeShort(value);
        return this;
    }

    HprofTestWriter u4(int value) throws IOException {
        record.writeInt(value);
        return this;
    }

    HprofTestWriter u8(long value) throws IOException {
        record.writeLong(value);
        return this;
    }

    /**
     * Ends a top-level record with the given tag and the body written since the last one.
     */
    void end(int tag) throws IOException {
        // Flushes so that every byte written through record is in body before its size is taken.
        record.flush();
        out.writeByte(tag);
        // The time offset, 0 for every record.
        out.writeInt(0);
        out.writeInt(body.size());
        body.writeTo(out);
        // Empties the buffer so the next record starts with an empty body.
        body.reset();
    }

    void string(long id, String text) throws IOException {
        id(id);
        // The text goes without length or terminator; the record length marks where it ends.
        record.write(text.getBytes("UTF-8"));
        end(0x01);
    }

    void loadClass(int serial, long classId, long nameId) throws IOException {
        // Class serial, class object id, stack trace serial 1 and the string id of the class name.
        u4(serial).id(classId).u4(1).id(nameId);
        end(0x02);
    }

    /**
     * A CLASS DUMP sub-record without constants; statics are {name id, type, value} and fields
     * {name id, type}.
     */
    void classDump(long classId, long superId, long loaderId, int instanceSize, long[][] statics, long[][] fields) throws IOException {
        // Tag 0x20, class id, stack trace serial, superclass and class loader ids, four zero ids
        // for signers, protection domain and two reserved slots, then the instance size.
        u1(0x20).id(classId).u4(1).id(superId).id(loaderId).id(0).id(0).id(0).id(0).u4(instanceSize);
        // No constant pool entries.
        u2(0);
        u2(statics.length);
        for (int i = 0; i < statics.length; i++) {
            id(statics[i][0]).u1((int) statics[i][1]);
            value((int) statics[i][1], statics[i][2]);
        }
        u2(fields.length);
        for (int i = 0; i < fields.length; i++) {
            id(fields[i][0]).u1((int) fields[i][1]);
        }
    }

    /**
     * An INSTANCE DUMP sub-record with values of the given basic types.
     */
    void instance(long objectId, long classId, int[] types, long[] values) throws IOException {
        // The length field counts value bytes, with object fields taking the id size: a Node with
        // 8-byte ids is 8 + 4 = 12.
        int length = 0;
        for (int i = 0; i < types.length; i++) {
            length += size(types[i]);
        }
        u1(0x21).id(objectId).u4(1).id(classId).u4(length);
        for (int i = 0; i < types.length; i++) {
            value(types[i], values[i]);
        }
    }

    void objectArray(long arrayId, long classId, long[] elements) throws IOException {
        // Unlike in a primitive array, the array class id follows the element count, and the
        // elements are ids.
        u1(0x22).id(arrayId).u4(1).u4(elements.length).id(classId);
        for (int i = 0; i < elements.length; i++) {
            id(elements[i]);
        }
    }

    void primitiveArray(long arrayId, int type, long[] elements) throws IOException {
        u1(0x23).id(arrayId).u4(1).u4(elements.length).u1(type);
        for (int i = 0; i < elements.length; i++) {
            value(type, elements[i]);
        }
    }

    void value(int type, long value) throws IOException {
        // Dispatches on the width. Widths 4 and 8 may belong to an object (type 2), which goes
        // through id so that it is written in the dump's id size.
        switch (size(type)) {
            case 1:
                u1((int) value);
                break;
            case 2:
                u2((int) value);
                break;
            case 4:
                if (type == 2) {
                    id(value);
                } else {
                    u4((int) value);
                }
                break;
            default:
                if (type == 2) {
                    id(value);
                } else {
                    u8(value);
                }
        }
    }

    /**
     * Byte widths of the HPROF basic types: object (2) takes the id size, boolean (4) and byte (8)
     * take 1, char (5) and short (9) take 2, float (6) and int (10) take 4, and anything else,
     * such as double (7) and long (11), takes 8.
     */
    int size(int type) {
        switch (type) {
            case 2:
                return idSize;
            case 4:
            case 8:
                return 1;
            case 5:
            case 9:
                return 2;
            case 6:
            case 10:
                return 4;
            default:
                return 8;
        }
    }

    void close() throws IOException {
        // HEAP DUMP END (0x2C) with a zero length, written straight to the file; a body not yet
        // passed to end is not written.
        out.writeByte(0x2C);
        out.writeInt(0);
        out.writeInt(0);
        out.close();
    }
}
