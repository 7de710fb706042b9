/*
 * Record reader for PHD dumps, built with list, instance and array record readers. readKind reads
 * one unsigned tag byte, keeps it as kindCode and maps it to a record type.
 */
package com.zendeno.core.phd;

import com.zendeno.core.analysis.RecordKind;
import com.zendeno.core.analysis.RecordReader;
import com.zendeno.core.analysis.io.DataStream;
import com.zendeno.core.analysis.phd.records.ArrayRecord;
import com.zendeno.core.analysis.phd.records.InstanceRecord;
import com.zendeno.core.analysis.phd.records.ListRecord;
import com.zendeno.core.heap.RecordType;

import java.io.IOException;

public class PhdSnapshotFactory extends RecordReader {

    public PhdSnapshotFactory () {
        super(new ListRecord(), new InstanceRecord(), new ArrayRecord());
    }

    protected void readKind (DataStream input, RecordKind kind) throws IOException {
        kind.kindCode = input.readUnsignedByte();
        kind.kind = tagToKind(kind.kindCode);
    }

    private RecordType tagToKind (int tag) throws IOException {
        // High bits are tested before exact values, so order matters: 0xA0 has bits 7 and 5 set
        // and maps to an instance, while 0x21 maps to a byte array. Codes 4 to 8 map by value, 3
        // gives a null type, and 0 to 2 or 9 to 31 throw.
        if ((tag & (1 << 7)) > 0) {
            return RecordType.INSTANCE_OF_CLASS;
        }
        if ((tag & (1 << 6)) > 0) {
            return RecordType.INSTANCE_OF_CLASS;
        }
        if ((tag & (1 << 5)) > 0) {
            return RecordType.BYTE_ARRAY;
        }
        if (tag == 4) {
            return RecordType.INSTANCE_OF_CLASS;
        }
        else if (tag == 5) {
            return RecordType.OBJECT_ARRAY;
        }
        else if (tag == 6) {
            return RecordType.CONCRETE_CLASS;
        }
        else if (tag == 7) {
            return RecordType.BYTE_ARRAY;
        }
        else if (tag == 8) {
            return RecordType.OBJECT_ARRAY;
        }
        else if (tag == 3) {
            return null;
        }
        else {
            throw new IOException("unexpected tag " + tag);
        }
    }

}
