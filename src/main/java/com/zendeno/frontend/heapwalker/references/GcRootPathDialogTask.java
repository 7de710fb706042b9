/*
 * Shows a progress dialog that runs the GC-root path search task, aborts the session's calculation
 * if the dialog was canceled, and then lets the task report a missing path.
 */
package com.zendeno.frontend.heapwalker.references;

import com.welneria.framework.gui.ProgressDialog;

class GcRootPathDialogTask implements Runnable {
	final GcRootPathTask task;
	final AbstractReferenceView view;

	GcRootPathDialogTask(AbstractReferenceView referenceView, GcRootPathTask task) {
		this.view = referenceView;
		this.task = task;
	}

	@Override
	public void run() {
		ProgressDialog dialog = new ProgressDialog(view.getSession().getWindow(), "Please wait", false, "Calculating path to GC roots ...", null, true, null, task);
		dialog.setVisible(true);
		dialog.dispose();
		if (dialog.isCanceled()) {
			view.getSession().abortCalculation();
		}
		this.task.reportResult();
	}
}
