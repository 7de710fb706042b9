/*
 * Shows a license error and optionally the license dialog, reporting the outcome through
 * single-element arrays passed in by the caller. result[0] becomes true only when the dialog was
 * shown and not canceled. It is false when showDialog is off or the application is headless.
 */
package com.zendeno.frontend;

import com.welneria.framework.gui.BaseFrame;
import com.zendeno.frontend.dialogs.license.LicenseDialog;

import java.awt.Window;

class LicenseErrorTask implements Runnable {
	final String message;
	final boolean showDialog;
	final LicenseDialog[] dialogs;
	final boolean[] result;
	final FrontendApplication application;

	LicenseErrorTask(final FrontendApplication application, final String message, final boolean showDialog, final LicenseDialog[] dialogs, final boolean[] result) {
		this.application = application;
		this.message = message;
		this.showDialog = showDialog;
		this.dialogs = dialogs;
		this.result = result;
	}

	@Override
	public void run() {
		if (message != null)
			Dialogs.showMessage(null, "License error", message, 0);

		if (showDialog && !application.isHeadless()) {
			LicenseDialog dialog = new LicenseDialog();
			Window window = BaseFrame.getActiveWindow();
			if (window != null && window.isVisible()) {
				dialog.open(window);
			} else {
				// Without a visible active window the dialog opens over a new application window,
				// and only in that case is the dialog stored in dialogs[0] for the caller.
				dialog.open(application.createAppWindow());
				dialogs[0] = dialog;
			}

			result[0] = !dialog.isCanceled();
		} else {
			result[0] = false;
		}

	}
}
