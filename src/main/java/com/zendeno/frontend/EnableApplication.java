/*
 * Attaches to a running local JVM and loads the profiling agent into it, either listening on a
 * port for the GUI or in offline mode with a config file and session ID. The run parses the
 * arguments into the shared command line first, because every later step reads its fields: the
 * help check, JVM selection, mode choice and the prompts. Values missing from the command line
 * come from the shared console. The process always ends through System.exit: 0 after the agent
 * loads or help is printed, 1 on cancel or error.
 */
package com.zendeno.frontend;

import com.install4j.api.context.UserCanceledException;
import com.install4j.runtime.installer.helper.ConsoleImpl;
import com.sun.tools.attach.VirtualMachine;
import com.sun.tools.attach.VirtualMachineDescriptor;
import com.zendeno.frontend.attach.AttachedJvm;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implements jpenable: loads the profiling agent into a running local JVM, either listening for
 * a ZendeNo GUI on a port or profiling offline with a config file. What is not given on the command
 * line is asked on the console, unless --noinput is given.
 */
public class EnableApplication extends CommandLineBase {
    /**
     * Offered as the default answer to the port prompt, and also passed as the port when loading
     * in offline mode.
     */
    private static final int DEFAULT_PORT = 8849;

    private EnableCommandLine commandLine = new EnableCommandLine(this);
    private ConsoleImpl console = ConsoleImpl.getInstance();

    public static void main(String[] args) {
        FrontendApplication.checkJdkVersion();
        FrontendApplication.initForProfiling();
        new EnableApplication().run(args);
    }

    private void run(String[] args) {
        commandLine.parseArguments(args);
        if (commandLine.isHelpRequested()) {
            printUsage();
            System.exit(0);
        }
        try {
            AttachedJvm jvm = selectJvm();
            // GUI mode is chosen when --gui is set; otherwise it is asked only if neither
            // --offline nor --noinput is set, and answer 0 means GUI. With --noinput and neither
            // mode flag, the result is false, so offline mode is used.
            boolean gui = commandLine.gui || !commandLine.offline && !commandLine.noInput &&
                    console.askOption("Select the profiling mode:\n", new String[] {"GUI mode (attach with the ZendeNo GUI)", "Offline mode (profile with a config file)"}, null, 0, false, true) == 0;
            if (gui) {
                // A port entry that is not a number throws NumberFormatException, which the
                // generic catch reports before exiting with 1.
                int port = commandLine.port != null ? commandLine.port.intValue() :
                        Integer.parseInt(console.askString("Please enter the profiling port:", String.valueOf(DEFAULT_PORT)).trim());
                jvm.loadNativeAgent(port);
                System.out.println("The profiling agent was loaded. It listens on port " + port + ".");
            } else {
                String config = commandLine.config != null ? commandLine.config : console.askString("Please enter the path of the config file:", null);
                String id = commandLine.id != null ? commandLine.id : console.askString("Please enter the ID of the session in the config file:", null);
                // For example, id 1 and config c.xml give the options string
                // "offline,id=1,config=c.xml".
                jvm.loadNativeAgentWithOptions(DEFAULT_PORT, "offline,id=" + id + ",config=" + config);
                System.out.println("The profiling agent was loaded in offline mode.");
            }
            System.exit(0);
        } catch (UserCanceledException e) {
            System.exit(1);
        } catch (Exception e) {
            System.err.println("Error: the profiling agent could not be loaded: " + e.getMessage());
            System.exit(1);
        }
    }

    /**
     * The JVM with the given pid, or the one the user picks from the JVMs that have no profiling
     * agent yet.
     */
    private AttachedJvm selectJvm() throws IOException, UserCanceledException {
        // With --pid set, only the JVM whose VM ID equals the pid string is kept. Otherwise a JVM
        // is kept only if it has no agent loaded yet and is not filtered out for attaching.
        List jvms = new ArrayList();
        for (Iterator it = VirtualMachine.list().iterator(); it.hasNext(); ) {
            AttachedJvm jvm = AttachedJvm.openJvm((VirtualMachineDescriptor)it.next());
            if (commandLine.pid != null ? jvm.getVmId().equals(commandLine.pid.toString()) : !jvm.isLoaded() && !jvm.isAttachFiltered()) {
                jvms.add(jvm);
            }
        }
        if (jvms.isEmpty()) {
            throw new IOException(commandLine.pid != null ? "No JVM with pid " + commandLine.pid + " was found." : "No JVM without a profiling agent was found.");
        }
        // The first match is returned when a pid is given.
        if (commandLine.pid != null) {
            return (AttachedJvm)jvms.get(0);
        }
        // With --noinput there is no way to choose among the listed JVMs, so the missing --pid is
        // reported here.
        if (commandLine.noInput) {
            commandLine.reportError("Specify --pid.");
        }
        // The labels are built in the same order as the list, so the index returned by askOption
        // selects the matching JVM.
        String[] labels = new String[jvms.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = ((AttachedJvm)jvms.get(i)).getLabel();
        }
        return (AttachedJvm)jvms.get(console.askOption("Select a JVM:\n", labels, null, -1, false, true));
    }

    protected void printUsage() {
        System.out.println("Usage: jpenable [options]");
        System.out.println("Loads the ZendeNo profiling agent into a running local JVM.");
        System.out.println();
        System.out.println("    -d, --pid=<pid>        the process ID of the JVM");
        System.out.println("    -g, --gui              the agent waits for a connection of the ZendeNo GUI");
        System.out.println("    -p, --port=<port>      the port of the agent in GUI mode");
        System.out.println("    -o, --offline          offline profiling with a config file");
        System.out.println("    -c, --config=<file>    the config file for offline mode");
        System.out.println("    -i, --id=<id>          the session ID in the config file");
        System.out.println("    -n, --noinput          do not ask for missing values");
        System.out.println("    -h, --help             show this help");
    }

    protected boolean requiresArguments() {
        return false;
    }
}
