/*
 * Shows the incoming-references view's help when triggered. Its name, icon and other properties
 * come from SharedActions.configure rather than being set here.
 */
package com.zendeno.frontend.tree.node.action;

import com.welneria.framework.gui.BaseAction;
import com.zendeno.frontend.views.heapwalker.panels.references.actions.SharedActions;
import com.zendeno.frontend.heapwalker.outgoing.tree.IncomingReferencesView;

import java.awt.event.ActionEvent;

public class HelpAction extends BaseAction {
	
	private IncomingReferencesView panel;
	
	public HelpAction(IncomingReferencesView panel) {
		this.panel = panel;
		SharedActions.configure(this);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		panel.showHelp();
	}
}
