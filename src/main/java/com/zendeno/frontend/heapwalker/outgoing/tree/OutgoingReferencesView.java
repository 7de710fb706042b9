package com.zendeno.frontend.heapwalker.outgoing.tree;

import com.zendeno.core.heap.FieldInfo;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.core.heap.HeapReference;
import com.zendeno.core.heap.RecordType;
import com.zendeno.core.heap.Reference;
import com.zendeno.core.heap.ReferenceType;
import com.zendeno.frontend.components.tree.common.ToolbarBuilder;
import com.zendeno.frontend.heapwalker.HeapWalkerView;
import com.zendeno.frontend.memory.heapwalker.views.references.outgoing.OutgoingTreeModel;

import java.util.List;

import javax.swing.tree.TreeCellRenderer;

/**
 * The outgoing reference tree: the objects of the object set with their fields. Reference fields
 * expand to the referenced objects, primitive fields show their values.
 */
public class OutgoingReferencesView extends HeapReferencesView {
    private static final String OUTGOING_NAME = "outgoing";

    public OutgoingReferencesView(HeapWalkerView view) {
        super(view);
    }

    public String getTitle() {
        return OUTGOING_NAME;
    }

    protected ReferenceController createController() {
        return new OutgoingTreeModel(this);
    }

    protected ReferenceNode createReferenceNode(Reference reference, HeapObject holder) {
        HeapReference edge = (HeapReference)reference;
        return new OutgoingReferenceNode(edge.getTarget(), edge, getHeapContext());
    }

    public TreeCellRenderer createCellRenderer() {
        return new OutgoingReferenceRenderer(getHeapWalkerView(), (OutgoingTreeModel)getController());
    }

    protected ToolbarBuilder createToolbar() {
        return new ReferenceToolbar(this);
    }

    /**
     * The primitive fields of an instance come first, before its references.
     */
    protected void loadReferences(HeapObjectNode node, int limit, int offset) {
        HeapObject object = node.getObject();
        if (offset == 0 && object != null && object.getType() == RecordType.INSTANCE_OF_CLASS && isRequestAllowed()) {
            addPrimitiveData(node, (HeapObject)getHeapContext().getSessionManager().fetchHeapItem(object.getObjectId()));
        }
        super.loadReferences(node, limit, offset);
    }

    private void addPrimitiveData(HeapObjectNode node, HeapObject object) {
        List fields = object != null && object.getSource() != null ? object.getSource().getInstanceFields() : null;
        if (fields == null) {
            return;
        }
        List values = object.getValues();
        for (int i = 0; i < fields.size(); i++) {
            FieldInfo field = (FieldInfo)fields.get(i);
            if (!field.isObjectType()) {
                node.add(new PrimitiveDataNode(field, i, i < values.size() ? values.get(i) : null, node.getObject(), ReferenceType.INSTANCE_FIELD));
            }
        }
    }

    private boolean isRequestAllowed() {
        return getHeapContext().getSessionManager().isConnected();
    }
}
