/*
 * Connects as a client to a loopback port where an IDE plugin listens, checks the protocol
 * version, then reads request objects until the connection fails. Each request goes to a
 * RequestDispatcher on the Swing event thread. Profiling, remote, attach and snapshot requests go
 * to the session window picked by prepareWindow, and the profiling ones also become a
 * SessionConfig; this communicator is passed along so the window can send replies, cancels and
 * navigation requests on the same output stream. The socket and streams are set only inside run,
 * and pendingNewWindow affects only the first window chosen.
 */
package com.zendeno.frontend.integration.ide;

import com.welneria.framework.gui.ApplicationFrame;
import com.welneria.framework.util.StringUtil;
import com.zendeno.config.AppSettings;
import com.zendeno.config.SessionConfig;
import com.zendeno.config.session.SessionType;
import com.zendeno.config.settings.JvmConfiguration;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.SessionFrame;
import com.zendeno.frontend.config.ConfigurationException;
import com.zendeno.frontend.config.jvm.validation.JvmValidator;
import com.zendeno.integrations.protocol.AbstractProfilingRequest;
import com.zendeno.integrations.protocol.AbstractRequest;
import com.zendeno.integrations.protocol.AttachProfilingRequest;
import com.zendeno.integrations.protocol.CancelRequest;
import com.zendeno.integrations.protocol.Connector;
import com.zendeno.integrations.protocol.LoadSnapshotRequest;
import com.zendeno.integrations.protocol.NavigationRequest;
import com.zendeno.integrations.protocol.ProfilingRequest;
import com.zendeno.integrations.protocol.RemoteProfilingRequest;
import com.zendeno.integrations.protocol.ShowErrorRequest;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class IdeCommunicator extends Thread {
    /**
     * Set once from the system property zendeno.debugIde; Boolean.getBoolean is true only when the
     * property equals "true", ignoring case, and the flag only gates the remote-request log line.
     */
    private static final boolean debugLogging;
    private int port;
    private static final String libraryPathOption = "-Djava.library.path=";
    /**
     * Accepts classes directly in java.lang and java.util (not their subpackages), java.io.File,
     * and the protocol package with all its subpackages; the trailing !* rejects every other
     * class.
     */
    private static final ObjectInputFilter requestFilter = ObjectInputFilter.Config.createFilter(
            "java.lang.*;java.util.*;java.io.File;com.zendeno.integrations.protocol.**;!*");
    /**
     * Filled by the handshake from the two booleans the IDE sends after the version is accepted;
     * they stay false if the handshake fails.
     */
    private boolean serverDebug = false, serverProfiling = false;
    private Socket socket;
    private ObjectInputStream input;
    private ObjectOutputStream output;
    /**
     * When true, the first prepareWindow starts from the first open frame and ignores the
     * request's new-window wish; that call clears it.
     */
    private boolean pendingNewWindow;
    /**
     * Window chosen by the latest prepareWindow; it is null until then, and getParentComponent
     * relies on that.
     */
    private SessionFrame currentWindow;

    static {
        debugLogging = Boolean.getBoolean("zendeno.debugIde");
    }

    public IdeCommunicator(int portArg, boolean pendingNewWindowArg) {
        super("IDE communicator [port " + portArg + "]");
        port = portArg;
        pendingNewWindow = pendingNewWindowArg;
        setPriority(Thread.NORM_PRIORITY);
        // As a daemon, this thread, often blocked on a read, does not keep the JVM alive at exit.
        setDaemon(true);
    }

    @Override
    public void run() {
        try {
            // InetAddress.getByName(null) yields the loopback address, so only a local listener is
            // reached.
            socket = new Socket(InetAddress.getByName(null), port);
            // The ObjectInputStream constructor blocks until the peer's stream header arrives; the
            // filter is set before any readObject, so the handshake values pass through it too.
            input = new ObjectInputStream(socket.getInputStream());
            input.setObjectInputFilter(requestFilter);
            output = new ObjectOutputStream(socket.getOutputStream());
            // receiveRequests only returns by throwing, so the finally below closes the socket
            // once the IDE disconnects or sends something unreadable.
            if (handshake()) {
                receiveRequests();
            }
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace(System.err);
        } finally {
            try {
                if (socket != null) socket.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Sends a NavigationRequest built from the view and search parameters and tagged with req's
     * id; newWindow is passed through unchanged.
     */
    public void sendNavigationRequest(String viewID, String classFilter, String searchText, String[] searchTargets,
                                      String searchTerm, AbstractProfilingRequest req, boolean newWindow) {
        sendRequest(new NavigationRequest(viewID, classFilter, searchText, searchTargets, searchTerm, req.getId(),
                newWindow));
    }

    /**
     * Tells the IDE that its request has been handled by sending it back.
     */
    public void respond(AbstractProfilingRequest req) {
        sendRequest(req);
    }

    /**
     * The CancelRequest carries only req's id.
     */
    public void sendCancelRequest(AbstractProfilingRequest req) {
        sendRequest(new CancelRequest(req.getId()));
    }

    public boolean getServerDebug() {
        return serverDebug;
    }

    public boolean getServerProfiling() {
        return serverProfiling;
    }

    /**
     * Expects an Integer first; on a match writes TRUE and reads serverDebug then serverProfiling,
     * on a mismatch writes FALSE. Read failures are also reported as a version mismatch, and false
     * makes run close the socket without reading requests.
     */
    private boolean handshake() {
        try {
            int version = (Integer) input.readObject();
            if (version != Connector.PROTOCOL_VERSION) {
                output.writeObject(Boolean.FALSE);
                showVersionMismatch();
                return false;
            }
            output.writeObject(Boolean.TRUE);
            serverDebug = (Boolean) input.readObject();
            serverProfiling = (Boolean) input.readObject();
            return true;
        } catch (IOException e1) {
            showVersionMismatch();
            return false;
        } catch (ClassNotFoundException e1) {
            showVersionMismatch();
            return false;
        }
    }

    private void showVersionMismatch() {
        Dialogs.showModalMessage(getParentComponent(), "Plugin version mismatch",
                "The plugin version of the IDE integration does not match with\n" +
                        "the version of ZendeNo. Please update the IDE Integration\n" +
                        "by choosing \"Session->IDE integrations\" from the main menu.",
                JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Does nothing before run has opened the socket; an IOException on write is dropped, so
     * callers get no signal that the IDE missed the request.
     */
    private void sendRequest(AbstractRequest request) {
        if (socket == null)
            return;
        try {
            output.writeObject(request);
        } catch (IOException e) {
        }
    }

    private void receiveRequests() throws IOException, ClassNotFoundException {
        // Each request is queued with invokeLater, so dispatch happens on the Swing event thread
        // in arrival order while this thread blocks on the next read.
        while (true) {
            AbstractRequest request = (AbstractRequest) input.readObject();
            SwingUtilities.invokeLater(new RequestDispatcher(this, request));
        }
    }

    void handleProfilingRequest(ProfilingRequest request) {
        // The config is built before prepareWindow, so an unusable Java home shows its error over
        // the previously chosen window (or none) and a null config then reaches
        // dispatchProfilingRequest.
        SessionConfig config = buildLaunchConfig(request);
        dispatchProfilingRequest(request, config);
    }

    void handleRemoteProfilingRequest(RemoteProfilingRequest request) {
        SessionConfig config = buildRemoteConfig(request);
        if (debugLogging) {
            System.err.println("Remote profiling request for host " + request.getHost() + ", port " + request.getPort());
        }
        dispatchProfilingRequest(request, config);
    }

    void handleLoadSnapshot(LoadSnapshotRequest request) {
        // No config is built here; the snapshot goes to whichever window prepareWindow picked.
        prepareWindow(request);
        currentWindow.loadSnapshotRequest(request, this);
    }

    void handleAttachRequest(AttachProfilingRequest request) {
        SessionConfig config = new SessionConfig();
        config.setSessionType(SessionType.LOCAL_ATTACH);
        config.applyDefaults();
        dispatchProfilingRequest(request, config);
    }

    private void dispatchProfilingRequest(AbstractProfilingRequest request, SessionConfig config) {
        // The window is prepared and brought to front even for a null config, but profiling starts
        // only with a config.
        prepareWindow(request);
        if (config != null)
            currentWindow.startProfiling(config, request, this);
    }

    /**
     * Starts from the first frame if pendingNewWindow is set, else from the first session; a new
     * session is created if there is none, it is not reusable, or the request asks for a new
     * window while the flag is unset. Example: created with true and a reusable first frame, a
     * first new-window request reuses that frame, and a second one gets a new session.
     */
    private void prepareWindow(AbstractProfilingRequest request) {
        FrontendApplication app = FrontendApplication.getInstance();
        if (pendingNewWindow) {
            currentWindow = app.getFirstFrame();
        } else {
            currentWindow = app.getFirstSession();
        }
        if ((!pendingNewWindow && request.isNewWindow()) ||
                currentWindow == null || !currentWindow.isReusable()) {
            currentWindow = app.createSession(false);
        }
        pendingNewWindow = false;
        currentWindow.toFront();
    }

    void handleShowError(ShowErrorRequest request) {
        Dialogs.showMessage(getParentComponent(), request.getMessage(), null, JOptionPane.WARNING_MESSAGE);
    }

    /**
     * The Java home is resolved last; if it is unusable an error dialog is shown and the partly
     * filled config is dropped by returning null.
     */
    private SessionConfig buildLaunchConfig(ProfilingRequest request) {
        SessionConfig config = new SessionConfig();
        config.applyDefaults();
        config.setName(request.getSessionName());
        config.setSourcePath(toPathStrings(request.getSourcePath()));
        config.setClassPath(toPathStrings(request.getClassPath()));
        config.setMainClass(request.getMainClassOrJar());
        config.setArguments(request.getArguments());
        config.setVmArguments(buildVmArguments(request.getJVMArguments(), config));
        if (request.getWorkingDirectory() == null) {
            config.setUseStartupDirectory(true);
        } else {
            config.setUseStartupDirectory(false);
            config.setWorkingDirectory(request.getWorkingDirectory().toString());
        }
        String javaHome = resolveJavaHome(request.getJavaHome());
        if (javaHome == null) {
            Dialogs.showMessage(getParentComponent(), "JVM configuration error",
                    "The directory " + request.getJavaHome() + "\n" +
                            "is not a usable Java home directory.",
                    JOptionPane.ERROR_MESSAGE);
            return null;
        }
        config.setJvmConfigurationName(javaHome);
        return config;
    }

    private ApplicationFrame getParentComponent() {
        // No window is prepared yet during the handshake: the message then has no parent.
        return currentWindow == null ? null : currentWindow.getFrame();
    }

    private SessionConfig buildRemoteConfig(RemoteProfilingRequest request) {
        SessionConfig config = new SessionConfig();
        config.applyDefaults();
        // Only paths, port and an optional host are copied, so a null host keeps whatever
        // applyDefaults set.
        config.setSessionType(SessionType.REMOTE_ATTACH);
        config.setName(request.getSessionName());
        config.setSourcePath(toPathStrings(request.getSourcePath()));
        config.setClassPath(toPathStrings(request.getClassPath()));
        config.setPort(request.getPort());
        if (request.getHost() != null)
            config.setHost(request.getHost());
        return config;
    }

    // Moves library path entries into the session's library paths and quotes the remaining arguments
    private String buildVmArguments(String vmArguments, SessionConfig config) {
        // Example where File.pathSeparator is ':': if the split yields -Xmx512m and
        // -Djava.library.path=/a:/b, the library paths gain /a and /b and the result is "-Xmx512m"
        // followed by one space.
        ArrayList args = new ArrayList();
        StringUtil.splitArguments(args, vmArguments);
        for (Iterator it = args.iterator(); it.hasNext(); ) {
            String arg = (String) it.next();
            if (arg.startsWith(libraryPathOption)) {
                String paths = arg.substring(libraryPathOption.length());
                // StringTokenizer skips empty entries, so /a::/b adds just two paths.
                StringTokenizer tok = new StringTokenizer(paths, File.pathSeparator);
                while (tok.hasMoreTokens()) {
                    config.getLibraryPaths().add(tok.nextToken());
                }
                // Removing through the iterator avoids a ConcurrentModificationException during
                // the walk.
                it.remove();
            }
        }
        StringBuilder buffer = new StringBuilder();
        for (Iterator it = args.iterator(); it.hasNext(); ) {
            String arg = (String) it.next();
            // Each remaining argument is quoted and followed by a space, so a non-empty result
            // ends with a space and no arguments give an empty string.
            buffer.append('"');
            buffer.append(arg);
            buffer.append('"');
            buffer.append(' ');
        }
        return buffer.toString();
    }

    /**
     * Returns a new resizable ArrayList of the paths' strings; an empty array gives an empty list.
     */
    private List toPathStrings(File[] files) {
        String[] result = new String[files.length];
        for (int i = 0; i < result.length; i++)
            result[i] = files[i].toString();
        return new ArrayList(Arrays.asList(result));
    }

    /**
     * Compares canonical paths, so relative, .. or symlinked spellings of one directory match an
     * existing configuration, and the first match's name is returned. Entries that cannot be
     * canonicalized are skipped. Otherwise a new configuration is validated, given the next id,
     * added to the list and saved; null means canonicalizing or validating failed.
     */
    private String resolveJavaHome(File home) {
        File homeCanonical;
        try {
            homeCanonical = home.getCanonicalFile();
        } catch (IOException e) {
            return null;
        }
        AppSettings settings = AppSettings.getInstance();
        List configurations = settings.getGeneralSettings().getJvmConfigurations();
        File configHomeCanonical;
        for (Iterator it = configurations.iterator(); it.hasNext(); ) {
            JvmConfiguration config = (JvmConfiguration) it.next();
            try {
                configHomeCanonical = new File(config.getJavaHome()).getCanonicalFile();
            } catch (IOException e) {
                continue;
            }
            if (homeCanonical.equals(configHomeCanonical)) {
                return config.getName();
            }
        }
        JvmConfiguration newConfig;
        try {
            newConfig = createJavaHome(home);
        } catch (ConfigurationException e) {
            return null;
        }
        newConfig.setId(settings.nextId());
        configurations.add(newConfig);
        settings.save();
        return newConfig.getName();
    }

    /**
     * For a directory named jre in any case the parent is tried first, so /opt/jdk/jre becomes
     * /opt/jdk when that validates; otherwise the same object is reset to the given directory,
     * which must exist and validate or a ConfigurationException is thrown.
     */
    private JvmConfiguration createJavaHome(File homeFile) throws ConfigurationException {
        JvmConfiguration javaHome = new JvmConfiguration();
        if (homeFile.getName().equalsIgnoreCase("jre")) {
            javaHome.setJavaHome(homeFile.getParentFile().toString());
            JvmValidator checker = validateJavaHome(javaHome);
            if (checker.isValid())
                return javaHome;
        }
        if (!homeFile.isDirectory()) {
            throw new ConfigurationException(homeFile.toString() + " cannot be found");
        }
        javaHome.setJavaHome(homeFile.toString());
        JvmValidator checker = validateJavaHome(javaHome);
        if (checker.isValid()) {
            return javaHome;
        }
        throw new ConfigurationException(homeFile.toString() + " is not a usable JVM");
    }

    private JvmValidator validateJavaHome(JvmConfiguration javaHome) {
        // Validation runs synchronously in silent mode, so the caller can read isValid as soon as
        // this returns.
        JvmValidator checker = new JvmValidator(javaHome, false);
        checker.setSilent(true);
        checker.run();
        return checker;
    }
}
