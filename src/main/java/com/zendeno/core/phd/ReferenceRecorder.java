/*
 * Forwards each reference found in one object's record to an ObjectHandler, passing the target
 * object with the index, outgoing flag and reference type. It always returns true, so the walk
 * never stops early.
 */
package com.zendeno.core.phd;

import com.zendeno.core.analysis.ObjectHandler;
import com.zendeno.core.output.ValueVisitor;
import com.zendeno.core.heap.HeapObject;

import java.io.IOException;

class ReferenceRecorder extends ValueVisitor {

    final ObjectHandler handler;
    final HeapObject target;
    final PhdSnapshot owner;

    ReferenceRecorder (PhdSnapshot owner, ObjectHandler handler, HeapObject target) {
        this.owner = owner;
        this.handler = handler;
        this.target = target;
    }

    public boolean visitReference (int index, int referenceType, boolean outgoing) throws IOException {
        handler.visitReference(target, index, outgoing, referenceType);
        return true;
    }

}
