/*
 * Finds the local JVM whose ID equals the given process ID, opens a JMX connection to it and runs
 * the console operation menu against the agent's MBean. The same object serves the connection as
 * settings, progress listener and notification listener. It asks for credentials on the console,
 * prints status lines and prints the type of each notification. Each path through main ends in
 * System.exit, with 0 only after the menu returns and the connection is closed.
 */
package com.zendeno.frontend;

import com.install4j.api.context.UserCanceledException;
import com.install4j.runtime.installer.helper.ConsoleImpl;
import com.sun.tools.attach.VirtualMachine;
import com.sun.tools.attach.VirtualMachineDescriptor;
import com.zendeno.frontend.attach.AttachedJvm;
import com.zendeno.frontend.attach.ConnectionSettings;
import com.zendeno.frontend.attach.Credentials;
import com.zendeno.frontend.attach.JmxOperationMenu;
import com.zendeno.frontend.attach.LocalJmxConnection;
import com.zendeno.frontend.attach.ProgressListener;

import java.util.Iterator;
import java.util.Set;

import javax.management.Notification;
import javax.management.NotificationListener;
import javax.management.ObjectInstance;
import javax.management.ObjectName;

/**
 * Implements jpcontroller: connects to the MBean of the profiling agent in a local JVM and runs
 * the console menu that records data and saves snapshots. The argument is the process ID of the
 * JVM.
 */
public class ControllerApplication implements ConnectionSettings, ProgressListener, NotificationListener {
    /**
     * The name under which the profiling agent registers its MBean.
     */
    public static final String MBEAN_NAME = "com.zendeno.api.agent.mbean:type=RemoteController";

    public static void main(String[] args) {
        if (args.length != 1) {
            System.err.println("Usage: jpcontroller <pid>");
            System.exit(1);
        }
        try {
            AttachedJvm jvm = null;
            // Stops at the first descriptor whose VM ID matches the argument; each candidate is
            // opened before its ID is compared.
            for (Iterator it = VirtualMachine.list().iterator(); it.hasNext() && jvm == null; ) {
                AttachedJvm candidate = AttachedJvm.openJvm((VirtualMachineDescriptor)it.next());
                if (candidate.getVmId().equals(args[0])) {
                    jvm = candidate;
                }
            }
            if (jvm == null) {
                throw new Exception("No JVM with pid " + args[0] + " was found.");
            }
            ControllerApplication application = new ControllerApplication();
            // The application fills all three callback roles of the connection.
            LocalJmxConnection connection = new LocalJmxConnection(jvm, application, application, application);
            Set mbeans = connection.getServerConnection().queryMBeans(new ObjectName(MBEAN_NAME), null);
            // No MBean under that name means the JVM runs without the agent. The message is
            // printed and the process exits with 1.
            if (mbeans.isEmpty()) {
                throw new Exception("The JVM with pid " + args[0] + " has no ZendeNo profiling agent.");
            }
            JmxOperationMenu.run((ObjectInstance)mbeans.iterator().next(), connection.getServerConnection());
            connection.close();
            System.exit(0);
        } catch (UserCanceledException e) {
            System.exit(1);
        } catch (Exception e) {
            System.err.println("Error: " + e.getMessage());
            System.exit(1);
        }
    }

    public Credentials askCredentials() {
        try {
            ConsoleImpl console = ConsoleImpl.getInstance();
            return new Credentials(console.askString("User name:", null), console.askString("Password:", null));
        } catch (UserCanceledException e) {
            // Cancelling either prompt gives no credentials.
            return null;
        }
    }

    public void setStatus(String status) {
        System.out.println(status);
    }

    public void handleNotification(Notification notification, Object handback) {
        System.out.println(notification.getType());
    }
}
