package com.zendeno.core.session;

/**
 * The JVMTI version the profiling agent works with. Only JVMTI 1.1 can change profiling settings
 * of a running JVM.
 */
public enum ProfilingInterface {
    JVMTI10,
    JVMTI11;

    /**
     * The interface of all supported JVMs.
     */
    public static ProfilingInterface getDefault() {
        // Returns JVMTI11, the only interface that can change profiling settings of a running JVM.
        return JVMTI11;
    }
}
