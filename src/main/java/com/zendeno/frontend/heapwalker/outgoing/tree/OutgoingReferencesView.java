/*
 * Builds the outgoing reference tree over the current object set. It wires an OutgoingTreeModel as
 * controller, an OutgoingReferenceNode for the target of each HeapReference, and a matching
 * renderer and toolbar. When an object of a class is expanded, loadReferences puts its primitive
 * fields first, read from a copy of the object fetched through the session, and the base class
 * then adds the references. The popup menu turns one selected reference or primitive row into a
 * ReferenceEntry and hands it to the two filter actions, which are created on first use and reused
 * afterwards.
 */
package com.zendeno.frontend.heapwalker.outgoing.tree;

import com.zendeno.core.heap.FieldInfo;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.core.heap.HeapReference;
import com.zendeno.core.heap.RecordType;
import com.zendeno.core.heap.Reference;
import com.zendeno.core.heap.ReferenceType;
import com.zendeno.frontend.components.tree.common.ToolbarBuilder;
import com.zendeno.frontend.heapwalker.HeapWalkerView;
import com.zendeno.frontend.heapwalker.references.ReferenceEntry;
import com.zendeno.frontend.memory.heapwalker.views.references.outgoing.OutgoingTreeModel;
import com.zendeno.frontend.tree.node.action.AbstractFilterAction;
import com.zendeno.frontend.tree.node.action.ApplyCodeSnippetAction;
import com.zendeno.frontend.tree.node.action.InstanceFilterAction;
import com.zendeno.frontend.tree.node.action.ReferenceFilterAction;
import com.zendeno.frontend.tree.node.action.RestrictSelectedValueAction;
import com.zendeno.frontend.views.heapwalker.frame.HeapWalkerFrame;

import java.util.List;

import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * The outgoing reference tree: the objects of the object set with their fields. Reference fields
 * expand to the referenced objects, primitive fields show their values.
 */
public class OutgoingReferencesView extends HeapReferencesView {
    private static final String OUTGOING_NAME = "outgoing";
    /**
     * Created lazily by getInsertParent and getSortOrder and then kept, so the callback set in
     * populatePopupMenu always lands on the same action instance those getters return.
     */
    private AbstractFilterAction conditionFilterAction;
    private AbstractFilterAction valueFilterAction;

    public OutgoingReferencesView(HeapWalkerView view) {
        super(view);
    }

    public String getTitle() {
        return OUTGOING_NAME;
    }

    protected ReferenceController createController() {
        return new OutgoingTreeModel(this);
    }

    /**
     * The cast means every reference passed in must be a HeapReference; the row shows the edge's
     * target, and the holder argument is not used.
     */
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
        // The offset of 0 limits primitive rows to the first page, so later pages do not add them
        // again; they are also only added for class instances and only while the session is
        // connected, because the fetch goes through it.
        if (offset == 0 && object != null && object.getType() == RecordType.INSTANCE_OF_CLASS && isRequestAllowed()) {
            // The node's object is fetched again by its id and cast to HeapObject;
            // addPrimitiveData reads the fields and values from that fetched copy.
            addPrimitiveData(node, (HeapObject)getHeapContext().getSessionManager().fetchHeapItem(object.getObjectId()));
        }
        super.loadReferences(node, limit, offset);
    }

    private void addPrimitiveData(HeapObjectNode node, HeapObject object) {
        // A missing object, class source or field list leaves the node with no primitive rows.
        List fields = object != null && object.getSource() != null ? object.getSource().getInstanceFields() : null;
        if (fields == null) {
            return;
        }
        List values = object.getValues();
        // i is the position among all instance fields, object fields included, and
        // PrimitiveDataNode keeps it as the field index that populatePopupMenu later puts into a
        // HeapReference; with 3 fields and 2 values the third field gets a null value.
        for (int i = 0; i < fields.size(); i++) {
            FieldInfo field = (FieldInfo)fields.get(i);
            if (!field.isObjectType()) {
                node.add(new PrimitiveDataNode(field, i, i < values.size() ? values.get(i) : null, node.getObject(), ReferenceType.INSTANCE_FIELD));
            }
        }
    }

    /**
     * A single selected field or reference below an object of the object set can filter the
     * object set by its value.
     */
    public void populatePopupMenu(JPopupMenu menu) {
        super.populatePopupMenu(menu);
        TreePath[] paths = getSelectionPaths2();
        // Only a selection of exactly one path yields a node; no selection, a null path array or
        // several paths add no filter entries.
        Object node = paths != null && paths.length == 1 ? paths[0].getLastPathComponent() : null;
        ReferenceEntry callback = null;
        if (node instanceof ReferenceNode) {
            callback = new ReferenceEntry(((ReferenceNode)node).getObject(), ((ReferenceNode)node).getReference());
        } else if (node instanceof PrimitiveDataNode) {
            PrimitiveDataNode field = (PrimitiveDataNode)node;
            // A primitive row has no object of its own, so the entry gets a null object and an
            // INSTANCE_FIELD reference built from the row's owner and field index.
            callback = new ReferenceEntry(null, new HeapReference(field.getOwner(), ReferenceType.INSTANCE_FIELD, field.getFieldIndex()));
        }
        // Both filter actions share the same callback; rows of any other type leave the menu as
        // the base class built it.
        if (callback != null) {
            ((AbstractFilterAction)getInsertParent()).setCallback(callback);
            ((AbstractFilterAction)getSortOrder()).setCallback(callback);
            menu.addSeparator();
            menu.add(new RestrictSelectedValueAction(this));
            menu.add(new ApplyCodeSnippetAction(this));
        }
    }

    public TreePath[] getSelectionPaths2() {
        return getTreeTable().getSelectionPaths();
    }

    /**
     * The filter of the object set by a condition the user enters for the selected value.
     */
    public Action getInsertParent() {
        if (conditionFilterAction == null) {
            conditionFilterAction = new InstanceFilterAction(this);
        }
        return conditionFilterAction;
    }

    /**
     * The filter of the object set by the selected value.
     */
    public Action getSortOrder() {
        if (valueFilterAction == null) {
            valueFilterAction = new ReferenceFilterAction(this);
        }
        return valueFilterAction;
    }

    /**
     * Keeps the screen state when a filter makes a new object set.
     */
    public HeapWalkerFrame getFilterController() {
        return getHeapWalkerView().getWalkerFrame();
    }

    /**
     * Guards the fetch in loadReferences, since fetchHeapItem goes through the session manager.
     */
    private boolean isRequestAllowed() {
        return getHeapContext().getSessionManager().isConnected();
    }
}
