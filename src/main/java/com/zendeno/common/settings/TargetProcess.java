package com.zendeno.common.settings;

/**
 * A process to be profiled, as far as the choice of native libraries needs it.
 */
public class TargetProcess {

    /**
     * The value is fixed at construction. Native libraries are chosen from this flag.
     */
    private final boolean is64Bit;

    public TargetProcess(boolean is64Bit) {
        this.is64Bit = is64Bit;
    }

    public boolean is64Bit() {
        return is64Bit;
    }
}
