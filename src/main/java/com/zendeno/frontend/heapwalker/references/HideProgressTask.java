/*
 * Event-thread task that hides the shared progress display when a path-to-root search was
 * canceled.
 */
package com.zendeno.frontend.heapwalker.references;

import com.zendeno.frontend.Dialogs;

class HideProgressTask implements Runnable {
	final AbstractReferenceView view;

	HideProgressTask(final AbstractReferenceView referenceView) {
		this.view = referenceView;
		
	}

	@Override
	public void run() {
		Dialogs.hideProgress();
	}
}
