/*
 * Warning shown on the event thread when a path-to-root search times out. onViewEvent waits for
 * this task through invokeAndWait, then still processes the result the response carries.
 */
package com.zendeno.frontend.heapwalker.references;

import com.zendeno.frontend.Dialogs;

import javax.swing.JOptionPane;

class TimeoutMessageTask implements Runnable {
	final AbstractReferenceView view;

	TimeoutMessageTask(final AbstractReferenceView referenceView) {
		this.view = referenceView;
		
	}

	@Override
	public void run() {
		Dialogs.showMessage(view.getSession().getWindow(), "Timeout",
			"A timeout has occurred. Only a part of the heap was processed.\n\n" +
			"You can increase the timeout in the view settings dialog of the heap walker.",
			JOptionPane.WARNING_MESSAGE);
	}
}
