package com.zendeno.core.output;

import com.zendeno.core.heap.HeapObject;

import java.io.IOException;

/**
 * Writes zero values for all slots that were skipped before the given heap item.
 */
public class PaddedIndexWriter extends IndexTable {

    PaddedIndexWriter(OutgoingReferenceWriter ofile) throws IOException {
        super(ofile);
    }

    @Override
    protected void writeObjectRecord(int slot, HeapObject item) throws IOException {
        // Entries already written = bytes counted / valueSize. For example, firstIndex 10, two
        // values written and slot 15 give 3 zero values of padding.
        long alreadyWritten = referenceBuffer.getCount() / file.valueSize;
        int pad = (int) (slot - file.firstIndex - alreadyWritten);
        for (int j=0; j<pad; j++)
            referenceOutput.writeIndex(0L);
        super.writeObjectRecord(slot, item);
    }

}
