/*
 * Handles a detected license collision. It brings the active window, if any, to the front, shows a
 * message naming the host address that sent the packet, and then calls exit on the application
 * with 1.
 */
package com.zendeno.frontend;

import com.welneria.framework.gui.BaseFrame;

import java.awt.Window;
import java.net.DatagramPacket;

class LicenseCollisionDialog implements Runnable {
	final DatagramPacket packet;
	final FrontendApplication application;

	LicenseCollisionDialog(FrontendApplication application, DatagramPacket packet) {
    	this.application = application;
		this.packet = packet;
	}

	@Override
	public void run() {
        Window window = BaseFrame.getActiveWindow();
        if (window != null)
            window.toFront();
        Dialogs.showMessage(window, "License collision", "License collision detected. The key you have entered is in use by " + packet.getAddress().getHostAddress() + ".\n" + "Please check your license key.", 0);
        application.exit(1);
    }
}
