/*
 * Task handed to the progress dialog. run performs the blocking path search for one object and
 * shows the path when found; reportResult afterwards warns when none was. found starts true, so
 * reportResult stays silent if run never completed.
 */
package com.zendeno.frontend.heapwalker.references;

import com.zendeno.core.heap.HeapObject;
import com.zendeno.frontend.Dialogs;

import javax.swing.JOptionPane;

class GcRootPathTask implements Runnable {
	private HeapObject item;
	private boolean found = true;
	final AbstractReferenceView view;

	public GcRootPathTask(AbstractReferenceView referenceView, HeapObject item) {
		this.view = referenceView;
		this.item = item;
	}

	@Override
	public void run() {
		this.found = view.findPathToRoot(this.item);
		if (this.found) {
			view.showPathToRoot();
		}
	}

	public void reportResult() {
		if (!this.found) {
			Dialogs.showNotification(view.getSession().getWindow(), "No path to root found", "No path to a GC root was found. The selected object is not strongly referenced.",
					JOptionPane.WARNING_MESSAGE);
		}
	}
}
