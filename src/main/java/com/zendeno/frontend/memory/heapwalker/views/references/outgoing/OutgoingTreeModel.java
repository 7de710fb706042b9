package com.zendeno.frontend.memory.heapwalker.views.references.outgoing;

import com.zendeno.core.heap.FieldInfo;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.core.heap.RecordBase;
import com.zendeno.core.heap.RecordType;
import com.zendeno.frontend.heapwalker.outgoing.tree.HeapReferencesView;
import com.zendeno.frontend.heapwalker.outgoing.tree.ReferenceController;
import com.zendeno.frontend.heapwalker.ui.panels.references.ViewType;

import java.util.Iterator;
import java.util.List;

/**
 * Outgoing model: children are the objects an object refers to. Retained mode and paths to GC
 * roots are not supported.
 */
public class OutgoingTreeModel extends ReferenceController {

    public OutgoingTreeModel(HeapReferencesView view) {
        super(view);
    }

    /**
     * The number of reference slots of an object: the elements of an object array, the object
     * fields of an instance.
     */
    public int count(HeapObject object) {
        // An object array counts its length only when it is a RecordBase. Otherwise it falls
        // through and counts 0.
        if (object.getType() == RecordType.OBJECT_ARRAY && object instanceof RecordBase) {
            return ((RecordBase)object).getLength();
        }
        int count = 0;
        // Only instances with a source are counted, and only fields for which isObjectType is
        // true. Every other record type gives 0.
        if (object.getType() == RecordType.INSTANCE_OF_CLASS && object.getSource() != null) {
            List fields = object.getSource().getInstanceFields();
            // A null field list counts as no fields.
            for (Iterator i = fields != null ? fields.iterator() : java.util.Collections.EMPTY_LIST.iterator(); i.hasNext(); ) {
                if (((FieldInfo)i.next()).isObjectType()) {
                    count++;
                }
            }
        }
        return count;
    }

    protected boolean supportsOutgoing() {
        return true;
    }

    /**
     * Returning false for both turns off retained mode and paths to GC roots in this model.
     */
    protected boolean supportsRetained() {
        return false;
    }

    protected boolean supportsPathToRoot() {
        return false;
    }

    public ViewType getViewType() {
        return ViewType.TREE_OUTGOING;
    }
}
