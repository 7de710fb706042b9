/*
 * Filter action that builds its query without a dialog. ReferenceFilterFactory gets the callback
 * field's value type, the selection-history level and the path selection.
 */
package com.zendeno.frontend.tree.node.action;

import com.zendeno.core.protocol.query.model.QueryRequest;
import com.zendeno.core.heap.FieldInfo;
import com.zendeno.frontend.heapwalker.HeapWalkerView;
import com.zendeno.frontend.views.heapwalker.panels.references.filters.FilterSelection;
import com.zendeno.frontend.views.heapwalker.panels.references.filters.ReferenceFilterFactory;
import com.zendeno.frontend.views.heapwalker.panels.references.filters.ValueType;
import com.zendeno.frontend.heapwalker.outgoing.tree.OutgoingReferencesView;

public class ReferenceFilterAction extends AbstractFilterAction {

	public ReferenceFilterAction(OutgoingReferencesView outgoing) {
		super(outgoing);
	}

	@Override
	protected QueryRequest resolveCommand(FilterSelection selection) {
		HeapWalkerView context = getView();
		return ReferenceFilterFactory.createFilter(resolveValueType(), getLevel(context), selection, context);
	}

	private ValueType resolveValueType() {
		// Requires setCallback to have been called. A null field means an object value; otherwise
		// the field's type name selects the value type, and an unknown name throws a
		// RuntimeException carrying that name.
		FieldInfo fi = getCallback().getField();
		ValueType type;
		if (fi == null) {
			type = ValueType.OBJECT;
		} else {
			String typeName = fi.getTypeName();
			type = ValueType.fromTypeName(typeName);
			if (type == null) {
				throw new RuntimeException(typeName);
			}
		}
		return type;
	}
}
