/*
 * Runnable that calls confirmAndExit on the application with no owner window and true.
 */
package com.zendeno.frontend;

import java.awt.Window;

class ShutdownTask implements Runnable {
	final FrontendApplication application;

	ShutdownTask(final FrontendApplication application) {
    	this.application = application;
	}

	@Override
	public void run() {
            application.confirmAndExit((Window)null, true);
    }
}
