/*
 * Handles an argument that a startup notification passes to the running application. An argument
 * starting with -connect starts an IdeCommunicator on the port that follows it. Any other argument
 * is taken as a file path. On macOS, before any handler is registered, that path is only stored as
 * startupFile; otherwise it is opened in a new session frame when it is a supported snapshot file.
 */
package com.zendeno.frontend;

import com.install4j.api.Util;
import com.install4j.api.launcher.StartupNotification;
import com.zendeno.frontend.integration.ide.IdeCommunicator;

import java.io.File;

class StartupArgumentListener implements StartupNotification.Listener {
	final FrontendApplication application;

	StartupArgumentListener(final FrontendApplication application) {
    	this.application = application;
    }

    public void startupPerformed(String argument) {
        // Double quotes become spaces and the ends are trimmed, so a quoted "/x/a b.jps" becomes
        // /x/a b.jps. The -connect check still uses the raw argument.
        String path = argument.replace('"', ' ').trim();
        if (argument.startsWith("-connect")) {
            String portText = argument.substring("-connect".length()).trim();
            int port;
            try {
                // A port text that is not a number, as in -connect abc, is dropped without
                // starting anything.
                port = Integer.parseInt(portText);
                (new IdeCommunicator(port, false)).start();
            } catch (NumberFormatException e) {
                return;
            }
        } else {
            File file = new File(path);
            if (Util.isMacOS() && application.handlers.size() == 0)
                application.startupFile = file;
            else if (SnapshotFileCheck.isSupportedFile(path)) {
                SessionFrame wnd = FrontendApplication.instance.createSession(false);
                wnd.showFrame();
                wnd.openSnapshotFile(file);
            }
        }
    }
}
