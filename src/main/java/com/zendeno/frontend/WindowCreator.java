/*
 * Creates the main ApplicationFrame and sets its icon images. The frame is stored in windows[0] so
 * the code that passed the single-element array can read it after the task has run.
 */
package com.zendeno.frontend;

import com.welneria.framework.gui.ApplicationFrame;
import com.welneria.framework.gui.BaseFrame;
import com.welneria.framework.gui.SwingHelper;

class WindowCreator implements Runnable {
	final BaseFrame[] windows;
	final FrontendApplication application;

	WindowCreator(final FrontendApplication application, final BaseFrame[] windows) {
        this.application = application;
        this.windows = windows;
    }

    @Override
    public void run() {
    	windows[0] = new ApplicationFrame();
    	SwingHelper.setIconImages(Dialogs.iconImages, windows[0]);
	}
}
