/*
 * Restricts the filter to the selected value. It fires the view's getSortOrder action with a
 * synthetic event, then has the filter controller apply the walker frame's view state.
 */
package com.zendeno.frontend.tree.node.action;

import com.welneria.framework.gui.BaseAction;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.heapwalker.outgoing.tree.OutgoingReferencesView;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class RestrictSelectedValueAction extends BaseAction {

	private OutgoingReferencesView owner;
	
	public RestrictSelectedValueAction(OutgoingReferencesView owner) {
		this.owner = owner;
		putValue(AbstractAction.NAME, "Apply Filter by Restricting the Selected Value");
		putValue(AbstractAction.SMALL_ICON, Dialogs.FILTER_ICON);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// Holding the controller's monitor keeps both steps together against other code
		// synchronizing on the same controller.
		synchronized (owner.getFilterController()) {
			// The synthetic event carries this action as its source, id 0 and no command string.
			ActionEvent fakeEvent = new ActionEvent(this, 0, null);
			owner.getSortOrder().actionPerformed(fakeEvent);
			owner.getFilterController().applyState(owner.getHeapWalkerView().getWalkerFrame().getViewState());
		}
	}
}
