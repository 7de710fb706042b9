/*
 * Opens the application's startupFile in the given session frame. The field is read when the task
 * runs, not when it is built, so a value set in between is used.
 */
package com.zendeno.frontend;

class OpenFileTask implements Runnable {
	final SessionFrame sessionFrame;
	final FrontendApplication application;

	OpenFileTask(final FrontendApplication application, final SessionFrame sessionFrame) {
    	this.application = application;
    	this.sessionFrame = sessionFrame;
    }

    @Override
    public void run() {
        application.openStartupSession(application.startupFile, sessionFrame);
    }
}
