/*
 * Stores a profile name and four flags saying which recordings belong to the profile: CPU,
 * allocations, monitors and method statistics.
 */
package com.zendeno.config.settings;

/**
 * A named set of recordings that can be started together.
 */
public class RecordingProfile {

    /**
     * Stays null until setName is called.
     */
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * All flags default to false, so a new profile records nothing until a flag is set.
     */
    private boolean recordCpu;
    private boolean recordAllocations;
    private boolean recordMonitors;
    /**
     * Each flag has its own is and set pair, following bean naming so that bean tools find it as a
     * boolean property.
     */
    private boolean recordMethodStatistics;

    public boolean isRecordCpu() {
        return recordCpu;
    }

    public void setRecordCpu(boolean recordCpu) {
        this.recordCpu = recordCpu;
    }

    public boolean isRecordAllocations() {
        return recordAllocations;
    }

    public void setRecordAllocations(boolean recordAllocations) {
        this.recordAllocations = recordAllocations;
    }

    public boolean isRecordMonitors() {
        return recordMonitors;
    }

    public void setRecordMonitors(boolean recordMonitors) {
        this.recordMonitors = recordMonitors;
    }

    public boolean isRecordMethodStatistics() {
        return recordMethodStatistics;
    }

    public void setRecordMethodStatistics(boolean recordMethodStatistics) {
        this.recordMethodStatistics = recordMethodStatistics;
    }
}
