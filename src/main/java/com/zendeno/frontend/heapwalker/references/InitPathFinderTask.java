/*
 * Creates the view's path finder on first use and marks it showing; findPathOnEdt runs it on the
 * event thread, so each view keeps one finder.
 */
package com.zendeno.frontend.heapwalker.references;

import com.zendeno.frontend.SessionFrame;

class InitPathFinderTask implements Runnable {
	final AbstractReferenceView view;

	InitPathFinderTask(AbstractReferenceView referenceView) {
		this.view = referenceView;
	}

	@Override
	public void run() {
		if (view.pathFinder == null) {
			view.pathFinder = new PathFinder((SessionFrame) view.getSession().getFrame());
		}
		view.pathFinder.setShowing(true);
	}
}
