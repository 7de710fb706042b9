/*
 * Base for the filter actions on the outgoing references tree. When invoked, it reads the first
 * selected tree path and turns each reference node or primitive-field node on it into a
 * ReferenceIdentity criterion. It then asks the subclass for a query through resolveCommand; a
 * null query ends the action. Otherwise the TreeNodeKind nodes on the same path are gathered, and
 * the query goes to the filter handler together with the FilterCommand from buildCommand. The
 * callback entry is set from outside and read by subclasses through getCallback.
 */
package com.zendeno.frontend.tree.node.action;

import com.zendeno.core.protocol.query.model.QueryRequest;
import com.zendeno.core.heap.CodeLocation;
import com.zendeno.core.heap.FieldInfo;
import com.zendeno.core.heap.HeapReference;
import com.zendeno.core.heap.RecordType;
import com.zendeno.core.heap.ReferenceIdentity;
import com.zendeno.core.heap.ReferenceType;
import com.zendeno.frontend.calltree.icon.TreeNodeKind;
import com.zendeno.frontend.heapwalker.HeapWalkerView;
import com.zendeno.frontend.views.heapwalker.commands.FilterCommand;
import com.zendeno.frontend.views.heapwalker.panels.actions.HeapWalkerAction;
import com.zendeno.frontend.heapwalker.references.ReferenceEntry;
import com.zendeno.frontend.views.heapwalker.panels.references.filters.FilterSelection;
import com.zendeno.frontend.heapwalker.outgoing.tree.OutgoingReferencesView;
import com.zendeno.frontend.heapwalker.outgoing.tree.PrimitiveDataNode;
import com.zendeno.frontend.heapwalker.outgoing.tree.ReferenceNode;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public abstract class AbstractFilterAction extends HeapWalkerAction {
	
	/**
	 * Stays null until setCallback is called. Subclasses that read the field must run only after
	 * it has been set.
	 */
	private ReferenceEntry callback;
	private OutgoingReferencesView host;
	
	protected AbstractFilterAction(OutgoingReferencesView host) {
		super(host.getHeapWalkerView());
		this.host = host;
	}

	public void setCallback(ReferenceEntry callback) {
		this.callback = callback;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// The selection is built before resolveCommand, so the dialog or factory it uses receives
		// the criteria for the whole selected path.
		FilterSelection selection = buildSelection();
		QueryRequest cmd = resolveCommand(selection);
		if (cmd != null) {
			// Stays null when the path holds only the root, so the command then receives null
			// rather than an empty list.
			List nonPrimitiveTypes = null;

			TreePath treePath = getSelectedPath();
			int pathCount = treePath.getPathCount();
			if(pathCount > 1) {
				nonPrimitiveTypes = new ArrayList();
				// Starts at 1 to skip the root, as buildSelection does.
				for (int i = 1; i < pathCount; i++) {
					Object node =  treePath.getPathComponent(i);
					if(node instanceof TreeNodeKind) {
						nonPrimitiveTypes.add((TreeNodeKind)node);
					}
				}
			}
			
			getFilterHandler().apply(cmd, buildCommand(cmd, selection, nonPrimitiveTypes));
		}
	}

	protected FilterCommand buildCommand(QueryRequest cmd, FilterSelection selection, List nonPrimitiveTypes) {
		FilterCommand command = new FilterCommand(getView(), selection, nonPrimitiveTypes, cmd);
		return command;
	}
	
	protected abstract QueryRequest resolveCommand(FilterSelection selection);

	protected OutgoingReferencesView getHost() {
		return host;
	}

	public ReferenceEntry getCallback() {
		return callback;
	}

	/**
	 * The level is the number of selections in the view's history. For example, three recorded
	 * selections give level 3.
	 */
	protected int getLevel(HeapWalkerView context) {
		return context.getSelectionHistory().getSelections().size();
	}
	
	private FilterSelection buildSelection() {
		TreePath treePath = getSelectedPath();
		int pathCount = treePath.getPathCount();
		List criteria = new ArrayList();
		// path component 0 is the root node
		for (int i = 1; i < pathCount; i++) {
			Object node =  treePath.getPathComponent(i);
			if (node instanceof ReferenceNode) {
				// The reference is cast to HeapReference. A reference that is null, or that has no
				// source, adds no criterion.
				HeapReference ref = (HeapReference)((ReferenceNode)node).getReference();
				if (ref != null && ref.getSource() != null) {
					CodeLocation code = ref.getSource().getSource();
					if (code != null) {
						// Field references are identified by the defining class id and the field
						// name, found at ref.getIndex() in the source's field list. When that list
						// is null, the source's own id and an empty name are used. Other reference
						// types use only the type and the source id.
						switch (ref.getType()) {
							case INSTANCE_FIELD: {
								ArrayList instanceFields = code.getInstanceFields();
								if (instanceFields != null) {
									FieldInfo fi = (FieldInfo)instanceFields.get(ref.getIndex());
									criteria.add(new ReferenceIdentity(ref.getType(), fi.getDefiningClass().getId(), fi.getName()));
								} else {
									criteria.add(new ReferenceIdentity(ref.getType(), code.getId(), ""));
								}
								break;
							}
							case STATIC_FIELD: {
								ArrayList staticFields = code.getStaticFields();
								if (staticFields != null) {
									FieldInfo fi = (FieldInfo)staticFields.get(ref.getIndex());
									criteria.add(new ReferenceIdentity(ref.getType(), fi.getDefiningClass().getId(), fi.getName()));
								} else {
									criteria.add(new ReferenceIdentity(ref.getType(), code.getId(), ""));
								}
								break;
							}
							default: {
								criteria.add(new ReferenceIdentity(ref.getType(), code.getId()));
							}
						}
					} else {
						// A source without a code location still adds a criterion, holding the
						// reference type and null.
						criteria.add(new ReferenceIdentity(ref.getType(), null));
					}
				}
			} else if (node instanceof PrimitiveDataNode) {
				PrimitiveDataNode pd = (PrimitiveDataNode)node;
				// A primitive field whose owner is a concrete class counts as a static field;
				// every other owner makes it an instance field. Both cases are keyed by defining
				// class id and field name.
				criteria.add(new ReferenceIdentity(((pd.getOwner().getType() ==
					RecordType.CONCRETE_CLASS) ? ReferenceType.STATIC_FIELD : ReferenceType.INSTANCE_FIELD),
						pd.getField().getDefiningClass().getId(),
						pd.getField().getName()));
			}
		}
		// The last path component is cast to DefaultMutableTreeNode, which throws for any other
		// node type.
		FilterSelection selection =
			new FilterSelection(criteria, (DefaultMutableTreeNode) treePath.getLastPathComponent(), getView());
		return selection;
	}
	
	private TreePath getSelectedPath() {
		// Only the first selected path is used. At least one path must be selected, or the array
		// access fails.
		return getHost().getSelectionPaths2()[0];
	}
}
