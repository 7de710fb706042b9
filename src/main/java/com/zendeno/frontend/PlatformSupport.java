package com.zendeno.frontend;

import java.awt.Desktop;
import java.awt.desktop.QuitEvent;
import java.awt.desktop.QuitHandler;
import java.awt.desktop.QuitResponse;

/**
 * Integration with the desktop where the platform offers it: the menu bar at the top of the
 * screen, and the quit item of the application menu.
 */
class PlatformSupport {
    private PlatformSupport() {
    }

    /**
     * Called before any window is created.
     */
    static void prepare() {
        // The look and feel reads this property when it sets up menu bars, so it has to be set
        // before the first window exists. Platforms without a screen menu bar ignore it.
        System.setProperty("apple.laf.useScreenMenuBar", "true");
    }

    /**
     * Called once the licence has been checked.
     */
    static void install() {
        // Left unset where the desktop offers no quit handler. Quitting then follows the
        // platform's default.
        if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.APP_QUIT_HANDLER)) {
            Desktop.getDesktop().setQuitHandler(new ApplicationQuitHandler());
        }
    }

    /**
     * Quitting from the application menu asks like the exit action; the platform does not quit
     * on its own.
     */
    static class ApplicationQuitHandler implements QuitHandler {
        public void handleQuitRequestWith(QuitEvent e, QuitResponse response) {
            // Cancels first so the platform never ends the application itself. confirmAndExit
            // alone decides, with no owner window.
            response.cancelQuit();
            FrontendApplication.getInstance().confirmAndExit(null, false);
        }
    }
}
