/*
 * Applies a code-snippet filter. It fires the view's insert-parent action with a synthetic event,
 * then has the filter controller apply the walker frame's view state.
 */
package com.zendeno.frontend.tree.node.action;

import com.welneria.framework.gui.BaseAction;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.heapwalker.outgoing.tree.OutgoingReferencesView;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ApplyCodeSnippetAction extends BaseAction {

	private OutgoingReferencesView owner;
	
	public ApplyCodeSnippetAction(OutgoingReferencesView owner) {
		this.owner = owner;
		putValue(AbstractAction.NAME, "Apply Filter With a Code Snippet");
		putValue(AbstractAction.SMALL_ICON, Dialogs.FILTER_ICON);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Both steps run while holding the controller's monitor, so other code synchronizing on
		// the same controller cannot interleave between them.
		synchronized (owner.getFilterController()) {
			// The synthetic event carries this action as its source, id 0 and no command string.
			ActionEvent fakeEvent = new ActionEvent(this, 0, null);
			owner.getInsertParent().actionPerformed(fakeEvent);
			owner.getFilterController().applyState(owner.getHeapWalkerView().getWalkerFrame().getViewState());
		}
	}
}
