/*
 * Item file that keeps an index of where each object's record begins, besides the inherited record
 * data, and saves it as outgoing.off followed by the record type's ordinal. open builds that index
 * and fills it from an earlier saved file when one exists. create picks the record writer by type,
 * and getFile saves the index next to the data. Reference slots are 4 bytes wide, so slotSize
 * counts an object's references from its start and end offsets. accept replays those references
 * from the data stream to a visitor, restoring static markers and field positions.
 */
package com.zendeno.core.output;

import com.zendeno.core.analysis.HeapAnalysisBase;
import com.zendeno.core.analysis.storage.index.OffsetIndex;
import com.zendeno.core.heap.FieldInfo;
import com.zendeno.core.heap.RecordType;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class OutgoingReferenceWriter extends ItemFile {

    OffsetIndex outgoingIndex;
    /**
     * Copied from recordSize at construction; gapAt subtracts it so only a record's reference
     * bytes are counted.
     */
    private final int headerSize;

    public OutgoingReferenceWriter (RecordType type, File outputFolder, int offsetSize, HeapAnalysisBase analysis) {
        super(type, outputFolder, offsetSize, analysis);
        headerSize = recordSize;
    }

    /**
     * The offset index is created and loaded from a saved file, if one exists, before the
     * inherited open runs.
     */
    public void open (int indexBase, int count) throws IOException {
        outgoingIndex = OffsetIndex.create(count, indexBase, 4);
        File existing = outgoingFile();
        if (existing != null && existing.isFile()) {
            outgoingIndex.load(existing);
        }
        super.open(indexBase, count);
    }

    protected File outgoingFile () {
        // Without a directory there is no saved index, and open skips loading.
        if (directory == null) {
            return null;
        }
        return new File(directory, "outgoing.off" + type.ordinal());
    }

    public void finish () throws IOException {
        super.finish();
        outgoingIndex.close();
    }

    protected void create () throws IOException {
        // Object arrays, concrete classes and all other types each get their own writer.
        if (type == RecordType.OBJECT_ARRAY) {
            store = new ArrayReferenceWriter(this);
        }
        else if (type == RecordType.CONCRETE_CLASS) {
            store = new ClassFilteredIndex(this);
        }
        else {
            store = new PaddedIndexWriter(this);
        }
    }

    public File getFile () throws IOException {
        File file = super.getFile();
        // Saved to outgoing.off plus the type ordinal after the inherited call; open reloads that
        // file on a later run.
        outgoingIndex.save(outgoingFile());
        return file;
    }

    /**
     * Counts the 4-byte references between start and the record's end: with start 100, end 140 and
     * a 12-byte header, (40 - 12) / 4 gives 7.
     */
    protected int gapAt (int index, long start) {
        long end = endOffsetOf(index);
        return (int) ((end - start - headerSize) / 4);
    }

    public int slotSize (int objectIndex) {
        // -1 means no object and has 0 slots; passing it on would make offsetOf throw.
        if (objectIndex == -1) {
            return 0;
        }
        long start = offsetOf(objectIndex);
        return gapAt(objectIndex, start);
    }

    protected boolean accept (ValueVisitor visitor, VisitContext context, int referenceCount) throws IOException {
        int refIndex = 0;
        ArrayList fields = null;
        // Field positions apply only to instance records whose class is known.
        if (context.getType() == RecordType.INSTANCE_OF_CLASS && context.getSource() != null) {
            fields = context.getSource().getInstanceFields();
            // a class without field information (PHD) numbers its references in order
            if (fields != null && fields.isEmpty()) {
                fields = null;
            }
        }
        for (int i = 0; i < referenceCount; ++i) {
            if (fields != null) {
                // Moves refIndex to the next object-typed field, so for fields int, Object, long,
                // Object the two references get indices 1 and 3.
                while (!((FieldInfo) fields.get(refIndex)).isObjectType()) {
                    ++refIndex;
                }
            }
            int id = dataStream.readInt();
            boolean isStatic = false;
            // Values of -3 or less mark static references written as -3 - id; -3 decodes to 0 and
            // -8 to 5.
            if (id <= -3) {
                id = -3 - id;
                isStatic = true;
            }
            // A false return from the visitor ends the walk early, and accept then reports false.
            if (!visitor.visitReference(id, refIndex, isStatic)) {
                return false;
            }
            ++refIndex;
        }
        return true;
    }

    protected long offsetOf (int objectIndex) {
        if (objectIndex < 0) {
            throw new IndexOutOfBoundsException("outgoing: " + objectIndex);
        }
        return outgoingIndex.getOffset(objectIndex);
    }

}
