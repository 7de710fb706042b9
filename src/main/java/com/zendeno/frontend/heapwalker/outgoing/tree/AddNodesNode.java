/*
 * Builds the hyperlink action that expands a truncated group in the reference tree. Its text
 * depends on how many nodes remain and on whether the group holds instances (null type) or
 * references.
 */
package com.zendeno.frontend.heapwalker.outgoing.tree;

import com.welneria.framework.gui.hyperlink.HyperlinkAction;

public class AddNodesNode extends HyperlinkAction {
	
	private HeapObjectNode type;
	
	/**
	 * Example: level 120 with nodesPerGroup 50 and a null type gives "Add the next 50 instances".
	 * Level 30 with a non-null type gives "Add all remaining references".
	 */
	public static AddNodesNode create(int level, int nodesPerGroup, HeapObjectNode type) {
		StringBuilder userObject = new StringBuilder();
		userObject.append("Add ");
		if (level <= nodesPerGroup) {
			userObject.append("all remaining");
		} else {
			userObject.append("the next ");
			userObject.append(nodesPerGroup);
		}
		if (type == null) {
			userObject.append(" instances");
		} else {
			userObject.append(" references");
		}
		return new AddNodesNode(userObject.toString(), type);
	}

	public AddNodesNode(String userObject, HeapObjectNode type) {
		super(userObject);
		this.type = type;
	}
	
	public HeapObjectNode getType() {
		return type;
	}
}
