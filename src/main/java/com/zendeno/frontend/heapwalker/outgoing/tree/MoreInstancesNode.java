/*
 * A placeholder tree node that shows how many more instances or references are hidden and embeds
 * an "add" link for them. Both the constructor and refresh rebuild the label from count and the
 * current nodes-per-group setting; refresh then tells the model that the node changed.
 */
package com.zendeno.frontend.heapwalker.outgoing.tree;

import com.welneria.framework.gui.StyledLabelUtil;

import java.util.ArrayList;
import java.util.List;

public class MoreInstancesNode extends StringNode {
	
	private int count;
	private HeapObjectNode type;
	private ReferenceRoot model;
	private HeapReferencesView context;
	/**
	 * Holds the link objects collected while the label text is formatted, and is what getChildren
	 * returns. It is replaced with a new list on every rebuild.
	 */
	private List children = new ArrayList();

	public MoreInstancesNode(int count, HeapObjectNode type, ReferenceRoot model, HeapReferencesView context) {
		this.count = count;
		this.type = type;
		this.model = model;
		this.context = context;
		updateLabel();
	}
	
	@Override
	public List getChildren() {
		return children;
	}

	public HeapObjectNode getType() {
		return type;
	}
	
	@Override
	public void refresh() {
		updateLabel();
		model.nodeChanged(this);
	}
	
	private void updateLabel() {
		// A fresh list is installed before appendActionLink runs, so the rebuild never appends to
		// the list built for the previous label. The old list is handed to the helper as well.
		List oldChildren = children;
		children = new ArrayList();
		StringBuilder userObject = new StringBuilder();
		// With count 250 and a null type, the text becomes "{250:b} more instances. " followed by
		// the AddNodesNode link.
		userObject.append("{");
		userObject.append(count);
		userObject.append(":b} more ");
		if (type == null) {
			userObject.append("instances");
		} else {
			userObject.append("references");
		}
		userObject.append(". ");

		AddNodesNode an = AddNodesNode.create(count, context.getStats().getNodesPerGroup(), type);
		StyledLabelUtil.appendActionLink(userObject, an, children, oldChildren);
		
		setUserObject(userObject.toString());
	}
}
