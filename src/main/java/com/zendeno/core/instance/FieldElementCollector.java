/*
 * Stores visited reference ids into a FieldListNode. With no field list, the ids are appended;
 * otherwise each id replaces the placeholder at its field index. In both cases the owner is marked
 * as having elements.
 */
package com.zendeno.core.instance;

import com.zendeno.core.output.ValueVisitor;

import java.io.IOException;
import java.util.ArrayList;

class FieldElementCollector extends ValueVisitor {
    final ArrayList fieldList;
    final FieldListNode owner;

    FieldElementCollector(FieldListNode owner, ArrayList list) {
        this.owner = owner;
        this.fieldList = list;
    }

    @Override
    public boolean visitReference(final int id, final int fieldIndex, final boolean b) throws IOException {
        if (this.fieldList == null || this.fieldList.isEmpty()) {
            this.owner.getValues().add((long) id);
        } else {
            this.owner.getValues().set(fieldIndex, (long) id);
        }
        this.owner.hasElements = true;
        return true;
    }
}
