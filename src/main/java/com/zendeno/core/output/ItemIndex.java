/*
 * Gives every heap item a global index so that the items of one record type fill a contiguous
 * range, ordered by type ordinal, and keeps one ItemFile per type covering that range. Items are
 * first counted with register. computeOffsets then turns the counts into start indices, which
 * nextIndex hands out one at a time, and createFiles opens each type's file at its start. Only the
 * total and the per-type counts are written and read, so the offsets must be computed again after
 * read.
 */
package com.zendeno.core.output;

import com.zendeno.core.analysis.HeapAnalysisBase;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.core.heap.RecordType;
import com.zendeno.core.util.Resource;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.File;
import java.io.IOException;

/**
 * This class encodes the index data required to persist a collection of HeapItem objects.
 */
public class ItemIndex implements Resource {
    // cache type values
    private static final RecordType[] allTypes = RecordType.values();
    /** total number of items */
    private int total;
    /** number of items for each type */
    private final int[] countPerType = new int[allTypes.length];
    /**
     * Holds the next index to hand out for each type, and nextIndex advances it.
     */
    private final transient int[] offsets = new int[allTypes.length];
    private final ItemFile[] files = new ItemFile[allTypes.length];

    public void register(HeapObject item) {
        total++;
        countPerType[item.getType().ordinal()]++;
    }

    public void computeOffsets() {
        int offset = 0;
        for (int i=0; i<countPerType.length; i++) {
            // Example: counts [2, 0, 3] give start indices [0, 2, 2].
            offsets[i] = offset;
            offset += countPerType[i];
        }
    }

    public int getTotal() {
        return total;
    }

    public int nextIndex(HeapObject item) {
        return offsets[item.getType().ordinal()]++;
    }

    public RecordType getType(int offset) {
        if (offset == -1)
            return null;
        // Walks the running totals of the counts. With counts [2, 0, 3], index 3 falls in type 2,
        // and any index of 5 or above throws.
        int total = 0;
        for (int i=0; i<countPerType.length; i++) {
            total += countPerType[i];
            if (total > offset)
                return allTypes[i];
        }
        throw new IllegalArgumentException("index too large: " + offset + ", " + total);
    }

    public ItemFile getItemFile(int offset) {
        RecordType t = getType(offset);
        if (t != null)
            return files[t.ordinal()];
        return null;
    }

    public void createFiles(File parentDir, int indexBits, HeapAnalysisBase config) throws IOException {
        int offset = 0;
        int _countPerType;
        ItemFile ofile;
        for (int i=0; i<allTypes.length; i++) {
            RecordType t = allTypes[i];
            _countPerType = countPerType[i];

            // Primitive types get a plain ItemFile, and all other types get an
            // OutgoingReferenceWriter.
            if (t.isPrimitive())
                ofile = new ItemFile(t, parentDir, indexBits, config);
            else
                ofile = new OutgoingReferenceWriter(t, parentDir, indexBits, config);
            ofile.open(offset, _countPerType);
            offset += _countPerType;

            files[t.ordinal()] = ofile;
        }
    }

    public void finish() throws IOException {
        ItemFile[] _files = files;
        // createFiles must have filled every slot first, because unlike dispose this loop has no
        // null check.
        for (ItemFile file : _files)
            file.finish();
    }

    @Override
    public void dispose() {
        for (ItemFile file : files) {
            if (file != null)
                file.dispose();
        }
    }

    public void read(DataInput input) throws IOException {
        total = input.readInt();
        for (int i=0; i<countPerType.length; i++)
            countPerType[i] = input.readInt();
    }

    public void write(DataOutput output) throws IOException {
        output.writeInt(total);
        int[] _countPerType = countPerType;
        for (int value : _countPerType)
            output.writeInt(value);
    }

    public void save(File directory) throws IOException {
        ItemFile[] _files = files;
        for (ItemFile i : _files) {
            // Called for its side effect of saving each file's change log.
            i.getFile();
        }
    }
}
