package com.zendeno.frontend.views.heapwalker.panels.references.filters;

import com.zendeno.core.heap.CodeLocation;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.core.heap.PathStep;
import com.zendeno.core.heap.ReferenceIdentity;
import com.zendeno.core.protocol.query.QueryMode;
import com.zendeno.core.protocol.query.model.QueryRequest;
import com.zendeno.frontend.heapwalker.HeapWalkerView;
import com.zendeno.frontend.heapwalker.outgoing.tree.HeapObjectNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The selected row of the outgoing references that a filter is made for: the references from an
 * object of the object set down to the row (ReferenceIdentity each) and the row itself.
 */
public class FilterSelection {
    private final List criteria;
    private final DefaultMutableTreeNode node;
    private final HeapWalkerView view;

    public FilterSelection(List criteria, DefaultMutableTreeNode node, HeapWalkerView view) {
        this.criteria = criteria;
        this.node = node;
        this.view = view;
    }

    /**
     * The selected row.
     */
    public DefaultMutableTreeNode getNode() {
        return node;
    }

    /**
     * The text of the selected row when it is a java.lang.String, otherwise null.
     */
    public String getStringValue() {
        // Rows that are not object rows, and object rows without an object, give null.
        HeapObject object = node instanceof HeapObjectNode ? ((HeapObjectNode)node).getObject() : null;
        return object != null ? view.getValueText(object) : null;
    }

    /**
     * A query that keeps the objects of the current object set whose value at the end of the
     * references passes the test.
     */
    public QueryRequest createQuery(QueryMode mode, Object value, Object upperValue, boolean valueQuery, boolean ignoreCase) {
        List path = new ArrayList();
        for (Iterator i = criteria.iterator(); i.hasNext(); ) {
            ReferenceIdentity identity = (ReferenceIdentity)i.next();
            // A step with a target id takes the name of the location the heap context holds for
            // it. Without an id, or when the context holds nothing for it, the step has no name.
            CodeLocation location = identity.getTargetId() == null ? null : (CodeLocation)view.getHeapContext().get(identity.getTargetId().longValue());
            path.add(new PathStep(identity, location == null ? null : location.getName()));
        }
        // Needs a current object set, since the query runs against its id. The steps keep the
        // order of the criteria, from the object set down to the row.
        return new QueryRequest(view.getObjectSet().getId(), path, mode, value, upperValue, valueQuery, ignoreCase, null, null, 0);
    }

    /**
     * The field names of the references, e.g. "name.value"; other references are named by
     * their type.
     */
    public String getPathText() {
        StringBuilder text = new StringBuilder();
        for (Iterator i = criteria.iterator(); i.hasNext(); ) {
            ReferenceIdentity identity = (ReferenceIdentity)i.next();
            // Dots go only between steps, e.g. fields "name" and "value" give "name.value".
            text.append(text.length() > 0 ? "." : "");
            // A reference with an empty field name is shown by its type.
            text.append(identity.getFieldName().length() > 0 ? identity.getFieldName() : identity.getType().toString());
        }
        return text.toString();
    }
}
