package com.zendeno.frontend.attach;

/**
 * The recordings that the controller can start and stop through the ZendeNo MBean. The operation
 * is "start" or "stop" followed by the recording's name; probe recordings take the probe name.
 */
public enum RecordingType {
    /**
     * fromIndex maps a menu index to these constants in declaration order and throws for one
     * outside 0 to 4.
     */
    CPU("CPU data", "CPURecording"),
    ALLOCATIONS("Allocation data", "AllocRecording"),
    MONITORS("Monitor data", "MonitorRecording"),
    METHOD_STATISTICS("Method statistics", "MethodStatisticsRecording"),
    PROBES("Probe data", "ProbeRecording");

    private String label;
    private String operationName;

    RecordingType(String label, String operationName) {
        this.label = label;
        this.operationName = operationName;
    }

    public static String[] getOptions() {
        return MenuOperation.Options.of(values());
    }

    public static RecordingType fromIndex(int index) {
        return values()[index];
    }

    /**
     * Probe recordings get one String slot for the probe name; the others take no arguments.
     */
    public MBeanParams getParams(boolean start) {
        // A new instance each call, so a caller can fill in the probe name without affecting other
        // calls. The start flag plays no part.
        return this == PROBES ? new MBeanParams("") : MBeanParams.EMPTY;
    }

    public String getOperation(boolean start) {
        // For example, CPU gives "startCPURecording" and "stopCPURecording".
        return (start ? "start" : "stop") + operationName;
    }

    public String toString() {
        return label;
    }
}
