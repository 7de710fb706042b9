/*
 * Wraps IndexTable so that each writeObject call decides whether the reference and finish calls
 * that follow it reach the table.
 */
package com.zendeno.core.output;

import com.zendeno.core.heap.HeapObject;
import com.zendeno.core.heap.RecordType;

import java.io.IOException;

/**
 * Index that only records entries while the current heap item is a concrete class.
 */
public class ClassFilteredIndex extends IndexTable {

    /**
     * Set by every writeObject call, and it stays in effect for later writeReference and finish
     * calls until the next writeObject. writeObject must therefore come first for each item.
     */
    private boolean skipped;

    ClassFilteredIndex(OutgoingReferenceWriter ofile) throws IOException {
        super(ofile);
    }

    @Override
    public void finish() throws IOException {
        if (!skipped)
            super.finish();
    }

    @Override
    public void writeReference(int offset, int itemAddr, boolean toFile) throws IOException {
        if (!skipped)
            super.writeReference(offset, itemAddr, toFile);
    }

    @Override
    public void writeObject(int offset, HeapObject item, int count, long size) throws IOException {
        skipped = item.getType() != RecordType.CONCRETE_CLASS;
        if (!skipped)
            super.writeObject(offset, item, count, size);
    }
}
