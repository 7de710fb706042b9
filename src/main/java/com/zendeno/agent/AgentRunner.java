package com.zendeno.agent;

import com.sun.tools.attach.AgentInitializationException;
import com.sun.tools.attach.AgentLoadException;
import com.sun.tools.attach.VirtualMachine;

import java.io.File;
import java.io.IOException;

import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * Loads an agent into an attached JVM and returns the JVM's agent properties. The main method is
 * the entry point of the helper process used when the profiler and the target differ in bitness;
 * it prints the properties as key=value lines.
 */
public class AgentRunner {

    /**
     * Detaches from the JVM afterwards, also when loading fails.
     */
    public static Properties loadAgent(VirtualMachine vm, AgentType type, String agentInfo, String options) throws AgentLoadException, AgentInitializationException, IOException {
        try {
            // The path is made absolute so that getParentFile works on a relative name.
            File library = new File(agentInfo).getAbsoluteFile();
            // Two levels up from the library, e.g. /opt/x/bin/linux-x64/libagent.so gives
            // /opt/x/agent.jar.
            File standin = new File(library.getParentFile().getParentFile(), "agent.jar");
            if (type == AgentType.JAVA) {
                // For JAVA, agentInfo is the path of a jar.
                vm.loadAgent(agentInfo, options);
            } else if (!library.exists() && standin.exists()) {
                // The native agent library is not part of this build; its stand-in, the Java agent
                // agent.jar beside the bin directories, is loaded in its place.
                vm.loadAgent(standin.getPath(), options);
            } else {
                // loadAgentPath takes a full library path, whereas loadAgentLibrary would search
                // by name.
                vm.loadAgentPath(agentInfo, options);
            }
            // Read before the finally block detaches, because a detached VirtualMachine can no
            // longer be queried.
            return vm.getAgentProperties();
        } finally {
            vm.detach();
        }
    }

    /**
     * Arguments: VM id, agent type, agent jar or library, options. Exits with 1 and the error on
     * stderr if the agent cannot be loaded.
     */
    public static void main(String[] args) {
        try {
            // Missing arguments or an unknown type name throw, and that is reported through the
            // catch with exit code 1.
            Properties properties = loadAgent(VirtualMachine.attach(args[0]), AgentType.valueOf(args[1]), args[2], args[3]);
            for (Iterator it = properties.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry entry = (Map.Entry)it.next();
                // Each property is one key=value line on stdout for the calling process to read.
                System.out.println(entry.getKey() + "=" + entry.getValue());
            }
            // The exit code tells the calling process whether loading succeeded.
            System.exit(0);
        } catch (Exception e) {
            System.err.println(e.getMessage());
            System.exit(1);
        }
    }
}
