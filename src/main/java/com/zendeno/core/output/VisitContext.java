/*
 * Defines the header that each item file entry carries after its 8-byte dump offset, and reads it
 * back into a reusable view. writeHeader, headerSize and readFrom must agree on the layout. The
 * header holds an int from getFlags when the analysis has incoming refs, and an int from getCount
 * when it has an index. It also holds a class id for object arrays, instances and concrete
 * classes, and an encoded size for every type except instances, whose size comes from their class.
 */
package com.zendeno.core.output;

import com.zendeno.core.analysis.HeapAnalysisBase;
import com.zendeno.core.analysis.SnapshotInfo;
import com.zendeno.core.analysis.memory.IntEncoder;
import com.zendeno.core.heap.CodeLocation;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.core.heap.RecordType;

import java.io.DataOutput;
import java.io.IOException;

/**
 * A reusable view of a heap item entry in an item file. The method readFrom() has to be
 * called before getting data from this class.
 */
public class VisitContext implements SnapshotInfo {

    private RecordType type;
    private CodeLocation classDescriptor;
    private int objectId;
    private int serial;
    private long size;
    private int index;
    private long dataEnd;
    private com.zendeno.core.analysis.io.DataStream input;
    ItemFile file;

    /**
     * Copies a view so its data survives later reads into the shared one. The input stream and
     * file are shared, not duplicated.
     */
    public VisitContext(VisitContext ic) {
        type = ic.type;
        classDescriptor = ic.classDescriptor;
        objectId = ic.objectId;
        serial = ic.serial;
        size = ic.size;
        index = ic.index;
        dataEnd = ic.dataEnd;
        input = ic.input;
        file = ic.file;
    }

    public VisitContext() {
    }

    public VisitContext(RecordType type) {
        this.type = type;
    }

    /**
     * Initializes the object with the given input as data source.
     */
    SnapshotInfo readFrom(HeapAnalysisBase fs, com.zendeno.core.analysis.io.DataStream input,
            int index) throws IOException {
        this.input = input;
        // input is set even for -1, which returns null without reading anything.
        if (index == -1)
            return null;

        this.index = index;
        // This first int is what getFlags returns. Without incoming refs it comes from getFilterId
        // instead.
        if (fs.hasIncomingRefs())
            objectId = input.readInt();
        else
            objectId = fs.getFilterId();
        // serial is read only when an index is kept, and otherwise it keeps its previous value.
        if (fs.hasIndex())
            serial = input.readInt();
        int id = 0;
        if (type == RecordType.OBJECT_ARRAY || type == RecordType.INSTANCE_OF_CLASS || type == RecordType.CONCRETE_CLASS) {
            id = input.readInt();
            classDescriptor = fs.getObjectById(id);
        } else
            classDescriptor = fs.getSpecialClass(type);

        // Instances store no size. It comes from the class, or is 24 when no class is found for
        // the id.
        if (type == RecordType.INSTANCE_OF_CLASS) {
            if (classDescriptor != null)
                size = classDescriptor.getInstanceSize();
            else {
                System.err.println("ERROR: no class desc for id " + id);
                size = 24;
            }
        } else
            size = IntEncoder.decode(input.readInt(), HeapAnalysisBase.blockSizeShift);
        // Marks where the header ends in the stream.
        dataEnd = input.getPosition();
        return this;
    }

    static void writeHeader(HeapObject item, DataOutput out, HeapAnalysisBase fs) throws IOException {
        if (fs.hasIncomingRefs())
            out.writeInt(item.getFlags());
        if (fs.hasIndex())
            out.writeInt(item.getCount());
        RecordType type = item.getType();
        if (type == RecordType.OBJECT_ARRAY || type == RecordType.INSTANCE_OF_CLASS || type == RecordType.CONCRETE_CLASS)
            out.writeInt(item.getSource() == null ? 0 : fs.getLocalId(item.getSource()));
        if (type != RecordType.INSTANCE_OF_CLASS)
            out.writeInt(IntEncoder.encode(item.getSize(), HeapAnalysisBase.blockSizeShift));
    }

    public static int headerSize(HeapAnalysisBase fs, RecordType type) {
        // Example: with incoming refs and no index, an instance header is 4 + 4 = 8 bytes and an
        // object array header is 4 + 4 + 4 = 12 bytes.
        int result = (fs.hasIncomingRefs() ? 4 : 0) + (fs.hasIndex() ? 4 : 0);
        if (type == RecordType.OBJECT_ARRAY || type == RecordType.INSTANCE_OF_CLASS || type == RecordType.CONCRETE_CLASS)
            result += 4;
        if (type != RecordType.INSTANCE_OF_CLASS)
            result += 4;
        return result;
    }

    @Override
    public RecordType getType() {
        return type;
    }

    @Override
    public CodeLocation getSource() {
        return classDescriptor;
    }

    @Override
    public int getFlags() {
        return objectId;
    }

    @Override
    public int getCount() {
        return serial;
    }

    @Override
    public long getSize() {
        return size;
    }

    @Override
    public long getOffset() {
        // Returns the item index, not a byte offset.
        return index;
    }

    public int getReferenceCount() {
        // Delegates to the analysis, keyed by the item index.
        return input.getAnalysis().getObjectCountFor(index);
    }

    /**
     * The address of the item in the dump: read from its record there, or, for a dump that cannot
     * be read by address, from the ids the item file keeps (0 without them).
     */
    public long getAddress() throws IOException {
        HeapAnalysisBase analysis = input.getAnalysis();
        return analysis.isAddressable() ? analysis.getItem(index, null).getAddress() : file.readRaw(index);
    }

    /** returns the item index */
    public int getIndex() {
        return index;
    }
}
