package com.zendeno.core.comm.request;

import java.util.Map;

/**
 * Profiling settings sent to the agent when a session connects.
 */
public class AgentSettings {
    private final Map settings;

    /**
     * The map is kept as given, so changes to it after construction show through.
     */
    public AgentSettings(Map settings) {
        this.settings = settings;
    }

    public Map getSettings() {
        return settings;
    }
}
