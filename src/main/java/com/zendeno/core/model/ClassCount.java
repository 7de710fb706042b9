package com.zendeno.core.model;

/**
 * Number of instances of one class in the profiled JVM.
 */
public class ClassCount {
    /**
     * Set once at construction; a ClassCount never changes.
     */
    private final long instanceCount;

    public ClassCount(String className, long instanceCount) {
        this.instanceCount = instanceCount;
    }

    public long getInstanceCount() {
        return instanceCount;
    }
}
