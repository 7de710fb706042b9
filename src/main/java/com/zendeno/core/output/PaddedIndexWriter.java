package com.zendeno.core.output;

import com.zendeno.core.heap.HeapItem2;

import java.io.IOException;

/**
 * Writes zero values for all slots that were skipped before the given heap item.
 */
public class PaddedIndexWriter extends IndexTable {

    PaddedIndexWriter(OutgoingReferenceWriter ofile) throws IOException {
        super(ofile);
    }

    @Override
    protected void writeItem(int slot, HeapItem2 item) throws IOException {
        // Entries already written = bytes counted / valueSize. For example, firstIndex 10, two
        // values written and slot 15 give 3 zero values of padding.
        long alreadyWritten = countingOutput.getCount() / owner.valueSize;
        int pad = (int) (slot - owner.firstIndex - alreadyWritten);
        for (int j=0; j<pad; j++)
            valueOutput.writeValue(0L);
        super.writeItem(slot, item);
    }

}
