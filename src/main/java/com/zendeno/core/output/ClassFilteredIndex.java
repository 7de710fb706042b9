package com.zendeno.core.output;

import com.zendeno.core.heap.HeapItem2;
import com.zendeno.core.heap.RecordType;

import java.io.IOException;

/**
 * Index that only records entries while the current heap item is a concrete class.
 */
public class ClassFilteredIndex extends IndexTable {

    private boolean skipped;

    ClassFilteredIndex(OutgoingReferenceWriter ofile) throws IOException {
        super(ofile);
    }

    @Override
    public void flush() throws IOException {
        // The skip flag covers flush as well, so non-class items write no index block.
        if (!skipped)
            super.flush();
    }

    @Override
    public void store(int offset, int itemAddr, boolean toFile) throws IOException {
        if (!skipped)
            super.store(offset, itemAddr, toFile);
    }

    @Override
    public void beginItem(int offset, HeapItem2 item, int count, long size) throws IOException {
        // This flag stays in force for every store and flush until the next beginItem.
        skipped = item.getType() != RecordType.CONCRETE_CLASS;
        if (!skipped)
            super.beginItem(offset, item, count, size);
    }
}
