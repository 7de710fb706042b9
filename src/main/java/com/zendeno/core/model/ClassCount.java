package com.zendeno.core.model;

/**
 * Number of instances of one class in the profiled JVM.
 */
public class ClassCount {
    private final String className;
    private final long instanceCount;

    public ClassCount(String className, long instanceCount) {
        this.className = className;
        this.instanceCount = instanceCount;
    }

    public String getClassName() {
        return className;
    }

    public long getInstanceCount() {
        return instanceCount;
    }
}
