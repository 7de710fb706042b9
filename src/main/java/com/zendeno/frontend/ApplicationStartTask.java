/*
 * Runnable wrapper that calls initPaths on the FrontendApplication it was given, each time it
 * runs.
 */
package com.zendeno.frontend;

class ApplicationStartTask implements Runnable {
	final FrontendApplication application;

    ApplicationStartTask(final FrontendApplication application) {
    	this.application = application;
    }

    @Override
    public void run() {
    	application.initPaths();
    }
}
