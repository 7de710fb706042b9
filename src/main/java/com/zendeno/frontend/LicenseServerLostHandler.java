/*
 * Reacts to a lost license server connection by asking whether to reconnect. If the user declines
 * or reconnecting fails, a final message is shown and confirmAndExit is called. The active window,
 * when there is one, is brought to the front and used as the owner of both dialogs.
 */
package com.zendeno.frontend;

import com.welneria.framework.gui.BaseFrame;
import com.welneria.framework.gui.DialogResult;
import com.welneria.framework.license.LicenseServerListener;

import java.awt.Window;

class LicenseServerLostHandler implements LicenseServerListener {
	final FrontendApplication application;

	LicenseServerLostHandler(final FrontendApplication application) {
    	this.application = application;
	}

	@Override
	public void connectionLost() {
        Window window = BaseFrame.getActiveWindow();
        if (window != null)
            window.toFront();
        DialogResult result = (DialogResult) Dialogs.showOptionDialog(window, "License server connection problem", "Contact with the license server has been lost.\n\n" + "Would you like to try to connect again?", DialogResult.YES, DialogResult.NO, 3);
        boolean connected = false;
        // Because of the short-circuit &&, reconnectLicenseServer is tried only after a positive
        // answer.
        if (result.isPositive() && FrontendApplication.getInstance().reconnectLicenseServer())
            connected = true;
        if (!connected) {
            Dialogs.showMessage(window, "License server connection problem", "Contact with the license server has been lost." + "\n" + "ZendeNo will now quit.", 0);
            FrontendApplication.getInstance().confirmAndExit((Window)null, true);
        }
    }
}
