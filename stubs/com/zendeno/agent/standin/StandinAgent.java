/*
 * Stands in for the native profiling agent (a JVMTI library that is not part of this build). It is
 * a Java agent, started with -javaagent or loaded through the attach API, that listens on the
 * loopback port it is given and answers the requests of a live session from its own JVM.
 */
package com.zendeno.agent.standin;

import java.io.IOException;
import java.lang.instrument.Instrumentation;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.Properties;

/**
 * Entry point of the agent. Options are comma separated name=value pairs: port (default 8849);
 * loc, config and id are accepted and not used; offline is refused. Like the native agent it
 * publishes the perf counters zendeno.loaded, zendeno.port, zendeno.protocol, zendeno.offline and
 * zendeno.guiConnected, which the attach dialogs read through jvmstat.
 */
public class StandinAgent {
    /**
     * The protocol version of the agent, checked by the session and the attach dialogs.
     */
    static final int PROTOCOL_VERSION = 41;
    /**
     * The names of the agent's own threads start with this; they are left out of its answers.
     */
    static final String THREAD_PREFIX = "zendeno-agent";

    private static AgentServer server;
    private static ByteBuffer guiConnectedCounter;

    public static void premain(String options, Instrumentation instrumentation) throws IOException {
        start(options, instrumentation);
    }

    public static void agentmain(String options, Instrumentation instrumentation) throws IOException {
        start(options, instrumentation);
    }

    private static synchronized void start(String options, Instrumentation instrumentation) throws IOException {
        if (server != null) {
            throw new IllegalStateException("The profiling agent is already listening on port " + server.getPort());
        }
        Properties properties = new Properties();
        String[] pairs = options == null ? new String[0] : options.split(",");
        for (int i = 0; i < pairs.length; i++) {
            int index = pairs[i].indexOf('=');
            properties.setProperty(index < 0 ? pairs[i] : pairs[i].substring(0, index), index < 0 ? "" : pairs[i].substring(index + 1));
        }
        if (properties.containsKey("offline")) {
            throw new IllegalArgumentException("Offline profiling is not available with this agent.");
        }
        server = new AgentServer(Integer.parseInt(properties.getProperty("port", "8849")), new Symbols(instrumentation));
        server.start();
        publishCounters(instrumentation, server.getPort());
        System.out.println("ZendeNo> Listening on port: " + server.getPort());
    }

    /**
     * Creates the perf counters through the JDK's internal perf API, which the instrumentation
     * opens to this agent; without instrumentation or that API nothing is published.
     */
    private static void publishCounters(Instrumentation instrumentation, int port) {
        try {
            Module base = Object.class.getModule();
            instrumentation.redefineModule(base, Collections.EMPTY_SET, Collections.singletonMap("jdk.internal.perf", Collections.singleton(StandinAgent.class.getModule())), Collections.EMPTY_MAP, Collections.EMPTY_SET, Collections.EMPTY_MAP);
            Class perfClass = Class.forName("jdk.internal.perf.Perf");
            Object perf = perfClass.getMethod("getPerf", new Class[0]).invoke(null, new Object[0]);
            java.lang.reflect.Method createString = perfClass.getMethod("createString", new Class[] {String.class, int.class, int.class, String.class, int.class});
            String[][] counters = {{"zendeno.loaded", "true"}, {"zendeno.port", String.valueOf(port)}, {"zendeno.protocol", String.valueOf(PROTOCOL_VERSION)}, {"zendeno.offline", "false"}};
            for (int i = 0; i < counters.length; i++) {
                // variability 1 = constant, units 5 = string
                createString.invoke(perf, new Object[] {counters[i][0], Integer.valueOf(1), Integer.valueOf(5), counters[i][1], Integer.valueOf(16)});
            }
            guiConnectedCounter = (ByteBuffer)createString.invoke(perf, new Object[] {"zendeno.guiConnected", Integer.valueOf(3), Integer.valueOf(5), "false", Integer.valueOf(8)});
        } catch (Exception e) {
            System.err.println("ZendeNo> The agent state could not be published: " + e);
        }
    }

    /**
     * Updates the zendeno.guiConnected counter.
     */
    static synchronized void setGuiConnected(boolean connected) {
        if (guiConnectedCounter != null) {
            byte[] text = String.valueOf(connected).getBytes();
            for (int i = 0; i < guiConnectedCounter.capacity(); i++) {
                guiConnectedCounter.put(i, i < text.length ? text[i] : 0);
            }
        }
    }
}
