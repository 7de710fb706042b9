package com.zendeno.agent.probe;

/**
 * Description of a probe by its id.
 */
public class ProbeInfo {
    private final String name;

    public ProbeInfo(String name) {
        // The name is fixed at construction.
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
