package com.zendeno.config.monitor;

/**
 * From which durations on blocking and waiting of threads on monitors are recorded.
 */
public class MonitorSettings {

    /**
     * With 0 every blocking duration passes; waits need at least 100 microseconds.
     */
    private int blockedThreshold;
    private int waitThreshold = 100;

    /**
     * @return the threshold for blocked threads in microseconds
     */
    public int getBlockedThreshold() {
        return blockedThreshold;
    }

    public void setBlockedThreshold(int blockedThreshold) {
        this.blockedThreshold = blockedThreshold;
    }

    /**
     * @return the threshold for waiting threads in microseconds
     */
    public int getWaitThreshold() {
        return waitThreshold;
    }

    public void setWaitThreshold(int waitThreshold) {
        this.waitThreshold = waitThreshold;
    }
}
