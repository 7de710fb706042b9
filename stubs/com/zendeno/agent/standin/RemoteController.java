/*
 * Stands in for the native profiling agent (a JVMTI library that is not part of this build): the
 * MBean of the Java agent that replaces it.
 */
package com.zendeno.agent.standin;

import java.io.IOException;

/**
 * Starts and stops CPU recording and sends thread dumps to a connected session. The agent has no
 * snapshot file to keep data in, so the operations that record into one are refused.
 */
public class RemoteController implements RemoteControllerMBean {
    private final AgentServer server;

    RemoteController(AgentServer server) {
        this.server = server;
    }

    public void startCPURecording() {
        server.getSampler().setRecording(true);
    }

    public void stopCPURecording() {
        server.getSampler().setRecording(false);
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

    public void triggerHeapDump() {
        refuse("A heap dump without a session is");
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
        refuse("Bookmarks are");
    }

    public void saveSnapshot(String file) {
        refuse("Saving snapshots is");
    }

    private static void refuse(String what) {
        throw new UnsupportedOperationException(what + " not available with this profiling agent.");
    }
}
