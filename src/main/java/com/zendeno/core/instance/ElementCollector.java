/*
 * Appends each visited reference id, widened to long, to the owning ArrayElementsNode's values in
 * visit order; the index is ignored and every call returns true.
 */
package com.zendeno.core.instance;

import com.zendeno.core.output.ValueVisitor;

import java.io.IOException;

class ElementCollector extends ValueVisitor {
    final ArrayElementsNode owner;

    ElementCollector(ArrayElementsNode owner) {
        this.owner = owner;
    }

    @Override
    public boolean visitReference(final int id, final int index, final boolean b) throws IOException {
        this.owner.getValues().add((long) id);
        return true;
    }
}
