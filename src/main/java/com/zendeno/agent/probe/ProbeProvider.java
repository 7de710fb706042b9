package com.zendeno.agent.probe;

/**
 * Gives access to the probes of a session by id.
 */
public interface ProbeProvider {
    /**
     * Returns null if there is no such probe.
     */
    Probe getProbe(int probeId);
}
