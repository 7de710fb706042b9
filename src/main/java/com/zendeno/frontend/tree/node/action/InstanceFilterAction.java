/*
 * Filter action that gets its query from an instance filter dialog. The dialog is kept between
 * invocations and its settings are passed into the FilterCommand.
 */
package com.zendeno.frontend.tree.node.action;

import com.welneria.framework.gui.DialogOwner;
import com.zendeno.core.protocol.query.model.QueryRequest;
import com.zendeno.frontend.SessionFrame;
import com.zendeno.frontend.heapwalker.HeapWalkerView;
import com.zendeno.frontend.views.heapwalker.commands.FilterCommand;
import com.zendeno.frontend.views.heapwalker.panels.references.filters.FilterSelection;
import com.zendeno.frontend.views.heapwalker.panels.references.filters.InstanceFilterDialog;
import com.zendeno.frontend.heapwalker.outgoing.tree.OutgoingReferencesView;
import com.zendeno.state.JvmStateAdapter;
import com.zendeno.config.JvmStateProvider;

import java.util.List;

public class InstanceFilterAction extends AbstractFilterAction {

	/**
	 * Cached dialog. buildCommand also reads it and relies on resolveCommand having created it
	 * first.
	 */
	private InstanceFilterDialog view;
	
	public InstanceFilterAction(OutgoingReferencesView outgoing) {
		super(outgoing);
	}

	@Override
	protected QueryRequest resolveCommand(FilterSelection selection) {
		
		HeapWalkerView context = getView();
		
		if (context.isActive()) {
			DialogOwner parent = context.getFrame().getParentWindow();
			// A new dialog is created on first use and again whenever the view's parent window is
			// different, so it always belongs to the current window.
			if (view == null || view.getOwnerWindow() != parent) {
				view = new InstanceFilterDialog(parent, new JvmStateAdapter((JvmStateProvider)context.getFrame()), (SessionFrame)getView().getFrame());
			}
			int level = getLevel(context);
			view.setup(level, selection);
			view.prepare();
			view.setVisible(true);
			// The result is read right after setVisible(true). A cancel, or an inactive view,
			// yields null, so actionPerformed applies nothing.
			return view.isCanceled() ? null : view.getFilter();
		} else {
			return null;
		}
	}
	
	@Override
	protected FilterCommand buildCommand(QueryRequest cmd, FilterSelection selection, List nonPrimitiveTypes) {
		FilterCommand command = new FilterCommand(getView(), selection, nonPrimitiveTypes, cmd, view.getSettings());
		return command;
	}
}
