package com.zendeno.frontend;

import java.awt.Window;

class ShutdownTask implements Runnable {
	final FrontendHolder holder;

	ShutdownTask(final FrontendHolder holder) {
    	this.holder = holder;
	}

	@Override
	public void run() {
            // A null window with true shuts down the whole application.
            holder.application.exit((Window)null, true);
    }
}
