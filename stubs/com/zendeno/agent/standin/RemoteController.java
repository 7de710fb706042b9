/*
 * Stands in for the native profiling agent (a JVMTI library that is not part of this build): the
 * MBean of the Java agent that replaces it.
 */
package com.zendeno.agent.standin;

import com.sun.management.HotSpotDiagnosticMXBean;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;

/**
 * Starts and stops CPU recording and sends thread dumps, heap dumps and bookmarks to a connected
 * session, which shows them as if it had asked for them. The agent has no snapshot file to keep
 * data in, so the operations that record into one are refused.
 */
public class RemoteController implements RemoteControllerMBean {
    private final AgentServer server;

    RemoteController(AgentServer server) {
        this.server = server;
    }

    public void startCPURecording() {
        server.getSampler().setRecording(true);
        send("status", "CPU recording started", false);
    }

    public void stopCPURecording() {
        server.getSampler().setRecording(false);
        send("status", "CPU recording stopped", false);
    }

    public void startAllocRecording() {
        refuse("Allocation recording is");
    }

    public void stopAllocRecording() {
        refuse("Allocation recording is");
    }

    public void startMonitorRecording() {
        refuse("Monitor recording is");
    }

    public void stopMonitorRecording() {
        refuse("Monitor recording is");
    }

    public void startMethodStatisticsRecording() {
        refuse("Recording method statistics is");
    }

    public void stopMethodStatisticsRecording() {
        refuse("Recording method statistics is");
    }

    public void startProbeRecording(String probe) {
        refuse("Probe recording is");
    }

    public void stopProbeRecording(String probe) {
        refuse("Probe recording is");
    }

    public void enableTriggers(boolean enabled) {
        refuse("Triggers are");
    }

    public void enableTriggerGroup(boolean enabled, String group) {
        refuse("Triggers are");
    }

    /**
     * The dump of the live objects is written to a temporary file, which the session reads.
     */
    public void triggerHeapDump() {
        try {
            File file = File.createTempFile("zendeno_heapdump", ".hprof");
            file.delete();
            file.deleteOnExit();
            ManagementFactory.getPlatformMXBean(HotSpotDiagnosticMXBean.class).dumpHeap(file.getPath(), true);
            send("hprof", file.getPath(), true);
        } catch (IOException e) {
            throw new IllegalStateException("The heap dump could not be written: " + e.getMessage());
        }
    }

    /**
     * The dump goes to the connected session, as if it had asked for it.
     */
    public void triggerThreadDump() {
        try {
            if (!server.sendThreadDump()) {
                throw new IllegalStateException("No session is connected.");
            }
        } catch (IOException e) {
            throw new IllegalStateException("The thread dump could not be sent: " + e.getMessage());
        }
    }

    public void addBookmark(String description) {
        send("bookmark", description, true);
    }

    public void saveSnapshot(String file) {
        refuse("Saving snapshots is");
    }

    /**
     * Sends a message with a text to the connected session.
     *
     * @param needed whether a missing session is an error, as for a thread dump
     */
    private void send(String kind, String text, boolean needed) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try {
            new DataOutputStream(buffer).writeUTF(text);
            if (!server.send(0, kind, buffer.toByteArray()) && needed) {
                throw new IllegalStateException("No session is connected.");
            }
        } catch (IOException e) {
            throw new IllegalStateException("The message to the session could not be sent: " + e.getMessage());
        }
    }

    private static void refuse(String what) {
        throw new UnsupportedOperationException(what + " not available with this profiling agent.");
    }
}
