package com.zendeno.core.session.response;

/**
 * What the profiling agent tells about the profiled JVM.
 */
public class VmInfo {
    private final String javaVersion;
    private final String vmName;

    /**
     * Nothing is known about the JVM.
     */
    public VmInfo() {
        // Empty strings rather than null, so both getters always return a string.
        this("", "");
    }

    public VmInfo(String javaVersion, String vmName) {
        this.javaVersion = javaVersion;
        this.vmName = vmName;
    }

    /**
     * The java.version of the JVM, for example "1.8.0_292"; empty if unknown.
     */
    public String getJavaVersion() {
        return javaVersion;
    }

    public String getVmName() {
        return vmName;
    }
}
