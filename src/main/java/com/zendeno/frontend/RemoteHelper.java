package com.zendeno.frontend;

import com.zendeno.config.SessionConfig;
import com.zendeno.frontend.console.ConsoleOutput;
import com.zendeno.frontend.console.ConsoleReader;

import java.io.IOException;

import javax.swing.JOptionPane;

/**
 * Runs the start command of a remote session, which starts the profiled application on the remote
 * machine. Its output goes to a console window of the session window.
 */
class RemoteHelper {
    final SessionFrame frame;
    private Process process;

    RemoteHelper(SessionFrame frame) {
        this.frame = frame;
    }

    /**
     * @return the process of the start command, or null if it could not be run
     */
    Process startRemote(SessionConfig session) {
        try {
            // Runtime.exec splits the command at whitespace and ignores quotes, so arguments that
            // contain blanks are split.
            process = Runtime.getRuntime().exec(session.getStartCommand());
        } catch (IOException e) {
            Dialogs.showMessage(frame.getWindow(), "Remote start error", "The start command could not be run:\n" + e.getMessage(), JOptionPane.ERROR_MESSAGE);
            // A failed start opens no console.
            return null;
        }
        ConsoleOutput console = new ConsoleOutput(frame, session.getName() + " - Console");
        // Two readers: stdout and stderr are separate streams here, and both must be drained into
        // the same console.
        new ConsoleReader(process.getInputStream(), console).start();
        new ConsoleReader(process.getErrorStream(), console).start();
        frame.setRemoteConnection(console);
        return process;
    }

    /**
     * Ends the start command, which ends the remote application it runs.
     */
    void stopRemote() {
        if (process != null) {
            // Forgets the process, so a second call does nothing.
            process.destroy();
            process = null;
        }
    }
}
