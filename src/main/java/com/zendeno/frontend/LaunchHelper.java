package com.zendeno.frontend;

import com.welneria.framework.platform.PlatformUtil;
import com.welneria.framework.util.StringUtil;
import com.zendeno.config.AppSettings;
import com.zendeno.config.SessionConfig;
import com.zendeno.config.settings.JvmConfiguration;
import com.zendeno.frontend.console.ConsoleOutput;
import com.zendeno.frontend.console.ConsoleReader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Starts the program of an application session with the profiling agent, which listens on the
 * given port. Its output goes to a console window of the session window.
 */
class LaunchHelper {
    /**
     * Base name of the native agent. System.mapLibraryName adds the platform's prefix and suffix,
     * for example libzendenoti.so on Linux or zendenoti.dll on Windows.
     */
    private static final String AGENT_LIBRARY = "zendenoti";

    final SessionFrame frame;

    LaunchHelper(SessionFrame frame) {
        this.frame = frame;
    }

    /**
     * @return the started process, or null if it could not be started
     */
    Process launch(int port, SessionConfig session) {
        // The order matters: executable, agent option, VM arguments, class path, main class,
        // program arguments. Anything after the main class reaches the program instead of the JVM.
        List command = new ArrayList();
        command.add(getJavaExecutable(session));
        File binDir = FrontendApplication.getInstance().getPlatformBinDir();
        // Without a bin directory no agent can be found, so nothing is started and no console is
        // opened.
        if (binDir == null) {
            Dialogs.showMessage(frame.getWindow(), "Launch error", "The program could not be started:\nThe profiling agent was not found.", JOptionPane.ERROR_MESSAGE);
            return null;
        }
        File library = new File(binDir, System.mapLibraryName(AGENT_LIBRARY));
        // Without the native agent library its stand-in, the Java agent agent.jar beside the bin
        // directories, profiles the program, as when an agent is loaded into a running JVM.
        command.add(library.exists() ? "-agentpath:" + library + "=port=" + port :
                "-javaagent:" + new File(binDir.getParentFile(), "agent.jar") + "=port=" + port);
        addTokens(command, session.getVmArguments());
        // An empty class path adds no -classpath option, so the JVM's own default applies.
        if (!session.getClassPath().isEmpty()) {
            command.add("-classpath");
            command.add(join(session.getClassPath()));
        }
        command.add(session.getMainClass());
        addTokens(command, session.getArguments());

        ProcessBuilder builder = new ProcessBuilder(command);
        // Merges stderr into stdout so that the single ConsoleReader drains both. An unread stderr
        // pipe could fill up and block the program.
        builder.redirectErrorStream(true);
        // Otherwise the program inherits the frontend's current directory.
        if (!session.isUseStartupDirectory() && session.getWorkingDirectory().length() > 0) {
            builder.directory(new File(session.getWorkingDirectory()));
        }
        if (!session.getLibraryPaths().isEmpty()) {
            // put replaces any inherited value of the library path variable instead of appending
            // to it.
            builder.environment().put(PlatformUtil.getLibraryPathVariable(), join(session.getLibraryPaths()));
        }
        try {
            Process process = builder.start();
            ConsoleOutput console = new ConsoleOutput(frame, session.getName() + " - Console");
            new ConsoleReader(process.getInputStream(), console).start();
            // The process and console are handed to the window only after a successful start. A
            // failed start leaves both unset.
            frame.setLaunchedProcess(process);
            frame.setRemoteConnection(console);
            return process;
        } catch (IOException e) {
            Dialogs.showMessage(frame.getWindow(), "Launch error", "The program could not be started:\n" + e.getMessage(), JOptionPane.ERROR_MESSAGE);
            return null;
        }
    }

    /**
     * The java executable of the JVM configuration of the session, or of the running JVM.
     */
    private static String getJavaExecutable(SessionConfig session) {
        // Default is the running JVM. The loop does not stop at a match, so the last configuration
        // with the session's name wins. A session without a configuration name matches none.
        String javaHome = System.getProperty("java.home");
        for (Iterator it = AppSettings.getInstance().getGeneralSettings().getJvmConfigurations().iterator(); it.hasNext(); ) {
            JvmConfiguration configuration = (JvmConfiguration)it.next();
            if (configuration.getName() != null && configuration.getName().equals(session.getJvmConfigurationName())) {
                javaHome = configuration.getJavaHome();
            }
        }
        // javaHome/bin/java. No file suffix is added.
        return new File(new File(javaHome, "bin"), "java").getPath();
    }

    /**
     * A null text adds no tokens.
     */
    private static void addTokens(List command, String text) {
        if (text == null) {
            return;
        }
        // as a shell splits them: quotes group and are removed
        StringUtil.splitArguments(command, text);
    }

    /**
     * Separators go only between entries, so an empty list gives "". Example on Unix: [a.jar, lib]
     * gives "a.jar:lib"; on Windows it gives "a.jar;lib".
     */
    private static String join(List paths) {
        StringBuilder builder = new StringBuilder();
        for (Iterator it = paths.iterator(); it.hasNext(); ) {
            if (builder.length() > 0) {
                builder.append(File.pathSeparatorChar);
            }
            builder.append(it.next());
        }
        return builder.toString();
    }
}
