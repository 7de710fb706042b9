package com.zendeno.agent.probe;

/**
 * Holder of probe descriptions, such as a snapshot session.
 */
public interface Owner {
    /**
     * Returns null for an unknown probe id.
     */
    ProbeInfo getProbeDescriptor(int probeId);
}
