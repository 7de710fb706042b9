/*
 * Drives the integration and conversion wizards named by the constants. It checks the open session
 * for conversions, prepares a new session of the target type, adds at most one extra page before
 * the finish page, and after a finished run applies the page results, saves the session and opens
 * it. The wizard name is the only switch, so an unknown name acts as a new integration of
 * remote-attach type with no extra page; getJavaCommand builds the command lines of converted
 * sessions.
 */
package com.zendeno.frontend.base.actions;

import com.install4j.api.Util;
import com.welneria.framework.gui.BaseAction;
import com.welneria.framework.platform.PlatformInfo;
import com.welneria.framework.platform.PlatformUtil;
import com.welneria.framework.util.UniqueNameHelper;
import com.zendeno.config.AppSettings;
import com.zendeno.config.SessionConfig;
import com.zendeno.config.session.SessionType;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.SessionFrame;
import com.zendeno.frontend.context.FrontendContext;
import com.zendeno.frontend.startcenter.StartCenterDialog;
import com.zendeno.frontend.wizard.ConfigSyncPage;
import com.zendeno.frontend.wizard.FinishPage;
import com.zendeno.frontend.wizard.RemoteInstallPage;
import com.zendeno.frontend.wizard.StartScriptPage;
import com.zendeno.frontend.wizard.integration.WizardContext;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import javax.swing.JOptionPane;

/**
 * Starts one of the wizards that integrate ZendeNo with an application server, a remote or
 * containerized JVM, or that convert a session to another kind.
 */
public class IntegrationWizardAction extends BaseAction {
    /**
     * The names serve both as the action label and as the switch for the whole wizard flow;
     * conversions are recognised by the Convert prefix.
     */
    public static final String SERVER = "New Server Integration";
    public static final String REMOTE = "New Remote Integration";
    public static final String CONTAINER = "New Container Integration";
    public static final String CLOUD = "New Cloud Integration";
    public static final String CONVERT_TO_REMOTE = "Convert Application Session to Remote";
    public static final String CONVERT_TO_OFFLINE = "Convert Application Session to Offline";
    public static final String CONVERT_TO_LOCAL = "Convert Remote Session to Local";

    final FrontendContext context;
    private final String wizardName;

    public IntegrationWizardAction(FrontendContext context, String wizardName) {
        this.context = context;
        this.wizardName = wizardName;
        putValue(NAME, wizardName);
        putValue(SMALL_ICON, Dialogs.WIZARD_ICON);
        putValue(SHORT_DESCRIPTION, wizardName);
    }

    /**
     * Runs the wizard. The integrations and the conversion to remote make a session that attaches
     * to the profiling agent on its host and port, the other conversions a session of the kind
     * their names say. A finished wizard saves the session and starts it if the last page says so.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        boolean conversion = wizardName.startsWith("Convert");
        SessionConfig source = context.getSession();
        // Conversions need an open session to copy from; new integrations do not.
        if (conversion && source == null) {
            Dialogs.showMessage(context.getWindow(), wizardName, "Please open the session that you want to convert first.", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // a conversion starts from the session type its name says
        if (conversion && source.getSessionType() != (wizardName.equals(CONVERT_TO_LOCAL) ? SessionType.REMOTE_ATTACH : SessionType.APPLICATION)) {
            Dialogs.showMessage(context.getWindow(), wizardName, "Please open the " + (wizardName.equals(CONVERT_TO_LOCAL) ? "remote" : "application") + " session that you want to convert first.", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // CONVERT_TO_OFFLINE gives OFFLINE, CONVERT_TO_LOCAL gives LOCAL_ATTACH, and every other
        // name, the integrations and CONVERT_TO_REMOTE included, gives REMOTE_ATTACH.
        SessionType type = wizardName.equals(CONVERT_TO_OFFLINE) ? SessionType.OFFLINE : wizardName.equals(CONVERT_TO_LOCAL) ? SessionType.LOCAL_ATTACH : SessionType.REMOTE_ATTACH;
        AppSettings settings = AppSettings.getInstance();
        SessionConfig session = new SessionConfig();
        session.initialize();
        String target;
        if (conversion) {
            // The new session's ID is kept aside and set again after the source's config data is
            // copied in, so the converted session keeps its own ID rather than any ID carried by
            // the copied data.
            String id = session.getId();
            session.setConfigData(source.getConfigData());
            session.setId(id);
            UniqueNameHelper.setUniqueName(source.getName() + " (" + type + ")", session, settings.getSessions());
            target = "application";
        } else {
            UniqueNameHelper.setUniqueName(wizardName.substring("New ".length()), session, settings.getSessions());
            target = wizardName.equals(SERVER) ? "application server" : wizardName.equals(REMOTE) ? "remote JVM" : wizardName.equals(CONTAINER) ? "containerized JVM" : wizardName.equals(CLOUD) ? "cloud JVM" : "application";
        }
        session.setSessionType(type);
        // a converted application is started by its command line, with the agent listening on the session's port
        session.setStartCommand(wizardName.equals(CONVERT_TO_REMOTE) ? getJavaCommand(source, "port=" + session.getPort()) : "");
        // Only a conversion to remote is launched remotely; every other session gets an empty
        // start command at this point.
        session.setRemoteLaunch(wizardName.equals(CONVERT_TO_REMOTE));
        PlatformInfo platform = null;
        // A remote integration defaults to Linux x64, replaced by the platform whose archive name
        // matches the local bin directory name; with several matches the last one wins.
        if (wizardName.equals(REMOTE)) {
            platform = PlatformInfo.LINUX_X64;
            PlatformInfo[] platforms = PlatformInfo.values();
            for (int i = 0; i < platforms.length; i++) {
                if (platforms[i].getArchiveName(null).equals(PlatformUtil.getBinDirName(true))) {
                    platform = platforms[i];
                }
            }
        } else if (wizardName.equals(CONTAINER) || wizardName.equals(CLOUD)) {
            platform = PlatformInfo.LINUX_X64;
        }

        WizardContext wizard = new WizardContext(context.getWindow(), wizardName, type, conversion, platform, conversion ? source : session);
        // At most one extra page is added, with priority install, then sync, then start script: a
        // platform brings the install page, an offline type the sync page, a server integration
        // the start script page.
        RemoteInstallPage installPage = platform != null ? new RemoteInstallPage(wizard) : null;
        ConfigSyncPage syncPage = type == SessionType.OFFLINE ? new ConfigSyncPage(wizard) : null;
        if (installPage != null) {
            wizard.addPage(installPage);
        } else if (syncPage != null) {
            wizard.addPage(syncPage);
        } else if (wizardName.equals(SERVER)) {
            wizard.addPage(new StartScriptPage(wizard));
        }
        FinishPage finishPage = new FinishPage(wizard, target);
        finishPage.setSession(session);
        wizard.addPage(finishPage);
        // The wizard is disposed whether or not it finished; a cancelled run returns before the
        // session is added or saved.
        boolean finished = wizard.runWizard();
        wizard.dispose();
        if (!finished) {
            return;
        }

        if (installPage != null) {
            // the VM parameter that loads the agent from the remote installation directory
            session.setVmArguments("-javaagent:" + installPage.getInstallDir() + "/bin/agent.jar=port=" + session.getPort());
        }
        // An offline session gets the synced config, then a start script named offline_ plus its
        // ID, .bat on Windows and .sh elsewhere, written next to the config file and pointing the
        // agent at the config in the remote directory.
        if (syncPage != null) {
            syncPage.applyConfig(session);
            String configFile = syncPage.getRemoteDirectory() + "/" + settings.getConfigFile().getName();
            File script = new File(settings.getConfigFile().getParentFile(), "offline_" + session.getId() + (Util.isWindows() ? ".bat" : ".sh"));
            script.getParentFile().mkdirs();
            try {
                Writer out = new FileWriter(script);
                out.write(getJavaCommand(source, "offline,id=" + session.getId() + ",config=" + configFile) + "\n");
                out.close();
                script.setExecutable(true);
                session.setStartCommand(script.getPath());
            } catch (IOException ex) {
                // A script write error is reported, but the session is still added and saved with
                // the empty start command it already had.
                Dialogs.showMessage(context.getWindow(), "Write error", "The start script\n" + script + "\ncould not be written:\n" + ex.getMessage(), JOptionPane.ERROR_MESSAGE);
            }
        }
        settings.getSessions().add(session);
        settings.save();
        if (finishPage.isStartEnabled()) {
            // A session frame context opens the session in its own window; any other context gets
            // a new session frame from the application.
            SessionFrame frame = context instanceof SessionFrame ? (SessionFrame)context : FrontendApplication.getInstance().createSession(false);
            StartCenterDialog startCenter = frame.getSessionEditor();
            // If the frame's start center is showing, the session is opened through it and the
            // start center is finished; otherwise the frame opens the session directly.
            if (startCenter.isVisible()) {
                startCenter.openSession(session);
                startCenter.finishWithSession();
            } else {
                frame.openSession(session);
            }
        } else if (context instanceof SessionFrame && ((SessionFrame)context).getSessionEditor().isVisible()) {
            // the start center the wizard was started from lists the saved session
            ((SessionFrame)context).getSessionEditor().openSession(session);
        }
    }

    /**
     * The command line that starts the program of an application session with the profiling agent.
     */
    private static String getJavaCommand(SessionConfig session, String agentOptions) {
        // Uses the java executable of the running JVM, then the agent jar with the given options,
        // the source's VM arguments, its class path, the main class and the arguments.
        StringBuilder command = new StringBuilder(new File(System.getProperty("java.home"), "bin/java").getPath());
        command.append(" -javaagent:").append(FrontendApplication.getInstance().getAgentJar()).append('=').append(agentOptions);
        command.append(' ').append(session.getVmArguments());
        for (int i = 0; i < session.getClassPath().size(); i++) {
            // For class path a.jar and b.jar on Unix this appends -classpath a.jar:b.jar; an empty
            // class path adds no -classpath option.
            command.append(i == 0 ? " -classpath " : File.pathSeparator).append(session.getClassPath().get(i));
        }
        return command.append(' ').append(session.getMainClass()).append(' ').append(session.getArguments()).toString();
    }
}
