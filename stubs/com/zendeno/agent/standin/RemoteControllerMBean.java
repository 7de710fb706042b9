/*
 * Stands in for the native profiling agent (a JVMTI library that is not part of this build): the
 * management interface of the Java agent that replaces it, which jpcontroller drives.
 */
package com.zendeno.agent.standin;

/**
 * The operations of the agent's MBean com.zendeno.api.agent.mbean:type=RemoteController.
 */
public interface RemoteControllerMBean {
    void startCPURecording();

    void stopCPURecording();

    void startAllocRecording();

    void stopAllocRecording();

    void startMonitorRecording();

    void stopMonitorRecording();

    void startMethodStatisticsRecording();

    void stopMethodStatisticsRecording();

    void startProbeRecording(String probe);

    void stopProbeRecording(String probe);

    void enableTriggers(boolean enabled);

    void enableTriggerGroup(boolean enabled, String group);

    void triggerHeapDump();

    void triggerThreadDump();

    void addBookmark(String description);

    void saveSnapshot(String file);
}
