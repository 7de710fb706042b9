/*
 * Outgoing-reference node that turns off transitive references, so it never shows a target whose
 * intermediate nodes were removed.
 */
package com.zendeno.frontend.dominator;

import com.zendeno.core.heap.HeapObject;
import com.zendeno.core.heap.HeapReference;
import com.zendeno.frontend.views.heapwalker.context.HeapWalkerContext;
import com.zendeno.frontend.heapwalker.outgoing.tree.OutgoingReferenceNode;

public class NonExpandableDominatorNode extends OutgoingReferenceNode
{
	public NonExpandableDominatorNode (HeapObject odp, HeapReference ref, HeapWalkerContext context)
	{
		super (odp, ref, context);
	}

	@Override
	protected boolean isTransitiveAllowed ()
	{
		return false;
	}
}
