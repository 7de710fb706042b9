/*
 * Asks the incoming-references view to show all incoming references on the selected levels. The
 * action's name, tooltip and icon are fixed.
 */
package com.zendeno.frontend.tree.node.action;

import com.welneria.framework.gui.BaseAction;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.heapwalker.outgoing.tree.IncomingReferencesView;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

public class ShowIncomingReferencesAction extends BaseAction {

	/**
	 * Loaded once when the class is initialized and shared by every instance of the action.
	 */
	private static final Icon icon = Dialogs.loadIcon("incoming_single_path_16.png");

	private IncomingReferencesView panel;

	public ShowIncomingReferencesAction(IncomingReferencesView panel) {
		this.panel = panel;
		putValue(AbstractAction.NAME, "Show All Incoming References");
		putValue(AbstractAction.SHORT_DESCRIPTION, "Show all incoming references on the selected levels");
		putValue(AbstractAction.SMALL_ICON, icon);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		panel.showAllIncomingReferences();
	}
}
