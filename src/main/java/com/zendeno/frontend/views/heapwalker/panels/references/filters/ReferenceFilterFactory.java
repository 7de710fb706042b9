package com.zendeno.frontend.views.heapwalker.panels.references.filters;

import com.zendeno.core.protocol.query.QueryMode;
import com.zendeno.core.protocol.query.model.QueryRequest;
import com.zendeno.frontend.heapwalker.HeapWalkerView;
import com.zendeno.frontend.heapwalker.outgoing.tree.HeapObjectNode;
import com.zendeno.frontend.heapwalker.outgoing.tree.PrimitiveDataNode;

/**
 * Makes the filter that restricts the object set to the selected value: a primitive field to its
 * value, a string to its text, any other object to references that are not null.
 */
public class ReferenceFilterFactory {

    public static QueryRequest createFilter(ValueType type, int level, FilterSelection selection, HeapWalkerView view) {
        // A PRIMITIVE type on a row that is not a primitive falls through to the string and
        // reference cases.
        if (type == ValueType.PRIMITIVE && selection.getNode() instanceof PrimitiveDataNode) {
            Object value = ((PrimitiveDataNode)selection.getNode()).getValue();
            // Equal lower and upper bounds keep only the objects with exactly this value.
            return selection.createQuery(QueryMode.PRIMITIVE_VALUE, value, value, true, false);
        }
        String text = selection.getStringValue();
        if (text != null) {
            // The text must match exactly, with case.
            return selection.createQuery(QueryMode.EQUALS, text, null, false, false);
        }
        // A row that is not an object row counts as a null reference, so the filter keeps objects
        // whose reference there is null.
        boolean nullValue = !(selection.getNode() instanceof HeapObjectNode) || ((HeapObjectNode)selection.getNode()).getObject() == null;
        return selection.createQuery(nullValue ? QueryMode.NULL_REFERENCE : QueryMode.NON_NULL_REFERENCE, null, null, false, false);
    }
}
