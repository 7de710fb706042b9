/*
 * Stands in for the native profiling agent (a JVMTI library that is not part of this build): the
 * connection of the Java agent that replaces it with the profiler's live session.
 */
package com.zendeno.agent.standin;

import com.sun.management.HotSpotDiagnosticMXBean;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.management.JMException;
import javax.management.ObjectName;

/**
 * Serves one session at a time on a loopback port. The session sends the protocol version and
 * gets the agent's version and the data of the JVM (Java version, VM name, start time, sampling
 * interval, the settings of the previous session); it answers with its settings. Then each
 * request (id, request type name, data of the type) gets one answer (id, kind, data), preceded by
 * "method" messages for the methods that are new to the session. When the JVM exits, an "exit"
 * message goes out; a thread dump asked for through the agent's MBean goes out with id 0.
 */
class AgentServer extends Thread {
    private final ServerSocket serverSocket;
    private final AllocationRecorder allocations;
    private final Symbols symbols;
    private final CpuSampler sampler;
    private final Telemetry telemetry = new Telemetry();
    private final ThreadHistory threadHistory = new ThreadHistory();
    /**
     * The settings the last session sent, as its session configuration.
     */
    private String config = "";
    private DataOutputStream out;
    private int sentMethods;

    AgentServer(int port, Symbols symbols) throws IOException {
        super(StandinAgent.THREAD_PREFIX + "-server");
        setDaemon(true);
        this.serverSocket = new ServerSocket(port, 1, InetAddress.getLoopbackAddress());
        this.symbols = symbols;
        this.sampler = new CpuSampler(symbols);
        this.allocations = new AllocationRecorder(symbols);
        Thread recorder = new Thread(telemetry, StandinAgent.THREAD_PREFIX + "-telemetry");
        recorder.setDaemon(true);
        recorder.start();
        Runtime.getRuntime().addShutdownHook(new Thread(new ExitNotice(this), StandinAgent.THREAD_PREFIX + "-exit"));
        try {
            ManagementFactory.getPlatformMBeanServer().registerMBean(new RemoteController(this), new ObjectName("com.zendeno.api.agent.mbean:type=RemoteController"));
        } catch (JMException e) {
            System.err.println("ZendeNo> The agent MBean could not be registered: " + e);
        }
    }

    int getPort() {
        return serverSocket.getLocalPort();
    }

    CpuSampler getSampler() {
        return sampler;
    }

    /**
     * Sends a thread dump to the connected session without a request.
     *
     * @return false if no session is connected
     */
    boolean sendThreadDump() throws IOException {
        // the thread names go first, as the session asks for them before a dump of its own
        ByteArrayOutputStream names = new ByteArrayOutputStream();
        telemetry.write(new DataOutputStream(names));
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        writeThreadDump(new DataOutputStream(buffer));
        return send(0, "telemetry", names.toByteArray()) && send(0, "threadDump", buffer.toByteArray());
    }

    public void run() {
        while (true) {
            Socket socket;
            try {
                socket = serverSocket.accept();
            } catch (IOException e) {
                return;
            }
            try {
                serve(socket);
            } catch (IOException e) {
                // the session has ended
            } finally {
                synchronized (this) {
                    out = null;
                }
                sampler.setRecording(false);
                threadHistory.setRecording(false);
                StandinAgent.setGuiConnected(false);
                allocations.setRecording(false);
                try {
                    socket.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private void serve(Socket socket) throws IOException {
        DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
        DataOutputStream output = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
        int version = in.readInt();
        output.writeInt(StandinAgent.PROTOCOL_VERSION);
        if (version != StandinAgent.PROTOCOL_VERSION) {
            output.flush();
            return;
        }
        output.writeUTF(System.getProperty("java.version"));
        output.writeUTF(System.getProperty("java.vm.name"));
        output.writeLong(telemetry.getStartTime());
        output.writeInt(CpuSampler.INTERVAL);
        writeText(output, config);
        output.flush();
        // messages such as "exit" may follow the data of the JVM at once: the session reads them
        // after it has sent its settings
        synchronized (this) {
            out = output;
            sentMethods = 0;
        }
        for (int count = in.readInt(); count > 0; count--) {
            String key = in.readUTF();
            String value = readText(in);
            if (key.equals("config")) {
                config = value;
            }
        }
        StandinAgent.setGuiConnected(true);
        threadHistory.setRecording(true);
        while (true) {
            int requestId = in.readInt();
            answer(requestId, in.readUTF(), in);
        }
    }

    private void answer(int requestId, String type, DataInputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream body = new DataOutputStream(buffer);
        String kind = "ok";
        if (type.equals("RUN_GC")) {
            System.gc();
        } else if (type.equals("SET_RECORD_CPU")) {
            sampler.setRecording(in.readBoolean());
        } else if (type.equals("SET_RECORD_ALLOC")) {
            allocations.setRecording(in.readBoolean());
        } else if (type.equals("ALLOCATION_UPDATE")) {
            kind = "allocations";
            allocations.write(body);
        } else if (type.equals("TELEMETRY_DATA") || type.equals("THREAD_DESCRIPTIONS")) {
            kind = "telemetry";
            telemetry.write(body);
        } else if (type.equals("THREAD_DUMP")) {
            in.readBoolean();
            kind = "threadDump";
            writeThreadDump(body);
        } else if (type.equals("THREAD_HISTORY")) {
            kind = "threadHistory";
            threadHistory.write(body);
        } else if (type.equals("INVOCATION_TREE_UPDATE")) {
            kind = "callTree";
            CpuSampler.write(sampler.getCallTree(in.readLong(), in.readUTF()), body);
        } else if (type.equals("HOTSPOT_TREE_UPDATE")) {
            kind = "hotSpots";
            CpuSampler.Node tree = sampler.getCallTree(in.readLong(), in.readUTF());
            List hotSpots = sampler.getHotSpots(tree, in.readUTF(), in.readUTF());
            body.writeLong(tree.time);
            body.writeInt(hotSpots.size());
            for (Iterator it = hotSpots.iterator(); it.hasNext(); ) {
                CpuSampler.write((CpuSampler.Node)it.next(), body);
            }
        } else if (type.equals("HEAP_DUMP") || type.equals("HPROF_DUMP")) {
            String path = in.readUTF();
            boolean live = in.readBoolean();
            try {
                // the file was chosen to be overwritten, and a heap dump is not written over a file
                new File(path).delete();
                ManagementFactory.getPlatformMXBean(HotSpotDiagnosticMXBean.class).dumpHeap(path, live);
                kind = "hprof";
                body.writeUTF(path);
            } catch (Exception e) {
                kind = "error";
                body.writeUTF("The heap dump could not be written: " + e.getMessage());
            }
        } else if (!type.equals("PING") && !type.equals("KILL")) {
            kind = "error";
            body.writeUTF("The profiling agent does not answer the request \"" + type + "\".");
        }
        send(requestId, kind, buffer.toByteArray());
        if (type.equals("KILL")) {
            System.exit(0);
        }
    }

    /**
     * The stacks of all threads, each frame as method id and line number.
     */
    private void writeThreadDump(DataOutputStream body) throws IOException {
        Map traces = Thread.getAllStackTraces();
        body.writeLong(System.currentTimeMillis() * 1000);
        int count = 0;
        for (Iterator it = traces.keySet().iterator(); it.hasNext(); ) {
            if (!((Thread)it.next()).getName().startsWith(StandinAgent.THREAD_PREFIX)) {
                count++;
            }
        }
        body.writeInt(count);
        for (Iterator it = traces.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry)it.next();
            Thread thread = (Thread)entry.getKey();
            if (thread.getName().startsWith(StandinAgent.THREAD_PREFIX)) {
                continue;
            }
            StackTraceElement[] stack = (StackTraceElement[])entry.getValue();
            body.writeLong(thread.getId());
            body.writeInt(stack.length);
            for (int i = 0; i < stack.length; i++) {
                body.writeInt(symbols.getMethodId(stack[i].getClassName(), stack[i].getMethodName()));
                body.writeShort((short)Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, stack[i].getLineNumber())));
            }
        }
    }

    /**
     * @return false if no session is connected
     */
    synchronized boolean send(int requestId, String kind, byte[] body) throws IOException {
        if (out == null) {
            return false;
        }
        sentMethods = symbols.writeMethods(out, sentMethods);
        out.writeInt(requestId);
        out.writeUTF(kind);
        out.write(body);
        out.flush();
        return true;
    }

    /**
     * Text that may be longer than writeUTF allows: length and UTF-8 bytes.
     */
    private static void writeText(DataOutputStream out, String text) throws IOException {
        byte[] bytes = text.getBytes("UTF-8");
        out.writeInt(bytes.length);
        out.write(bytes);
    }

    private static String readText(DataInputStream in) throws IOException {
        byte[] bytes = new byte[in.readInt()];
        in.readFully(bytes);
        return new String(bytes, "UTF-8");
    }

    /**
     * Tells a connected session that the JVM exits.
     */
    static class ExitNotice implements Runnable {
        private final AgentServer server;

        ExitNotice(AgentServer server) {
            this.server = server;
        }

        public void run() {
            try {
                server.send(0, "exit", new byte[0]);
            } catch (IOException e) {
                // the session is gone already
            }
        }
    }
}
