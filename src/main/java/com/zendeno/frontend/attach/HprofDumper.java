package com.zendeno.frontend.attach;

import com.sun.management.HotSpotDiagnosticMXBean;
import com.sun.tools.attach.VirtualMachine;

import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;

import javax.management.MBeanServerConnection;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

/**
 * Writes an HPROF heap dump of a local JVM through its local management agent. The main method is
 * the entry point of the helper process that AttachedJvm starts when the bitness differs.
 */
public class HprofDumper {

    /**
     * Detaches from the JVM afterwards. The file is made absolute because the target JVM resolves
     * it against its own working directory.
     */
    public static void dumpHeap(VirtualMachine vm, String fileName, boolean liveObjects) throws IOException {
        try {
            // startLocalManagementAgent starts the target's local JMX agent if needed and returns
            // its connector address.
            JMXConnector connector = JMXConnectorFactory.connect(new JMXServiceURL(vm.startLocalManagementAgent()));
            try {
                MBeanServerConnection connection = connector.getMBeanServerConnection();
                HotSpotDiagnosticMXBean bean = ManagementFactory.newPlatformMXBeanProxy(connection,
                        "com.sun.management:type=HotSpotDiagnostic", HotSpotDiagnosticMXBean.class);
                bean.dumpHeap(new File(fileName).getAbsolutePath(), liveObjects);
            } finally {
                // Closed before the outer finally detaches, so both are released even when the
                // dump throws.
                connector.close();
            }
        } finally {
            vm.detach();
        }
    }

    /**
     * Arguments: VM id, file name, live objects only. Exits with 1 and the error on stderr if the
     * dump fails.
     */
    public static void main(String[] args) {
        try {
            // Missing arguments throw inside the try and end with exit code 1. Any third argument
            // except "true", in any case, dumps all objects.
            dumpHeap(VirtualMachine.attach(args[0]), args[1], Boolean.valueOf(args[2]).booleanValue());
            // System.exit ends the process even if attach or JMX threads remain, so the caller
            // always sees 0 or 1.
            System.exit(0);
        } catch (Exception e) {
            System.err.println(e.getMessage());
            System.exit(1);
        }
    }
}
