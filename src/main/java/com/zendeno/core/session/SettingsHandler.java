package com.zendeno.core.session;

import com.zendeno.core.comm.request.AgentSettings;

/**
 * The profiling settings a session runs with and those applied to it but not yet sent.
 */
public class SettingsHandler {
    private AgentSettings settings;
    private AgentSettings pending;

    public SettingsHandler(AgentSettings settings) {
        this.settings = settings;
    }

    public AgentSettings getSettings() {
        // Applied settings win over the running ones until reset drops them.
        return pending != null ? pending : settings;
    }

    public void apply(AgentSettings newSettings) {
        pending = newSettings;
    }

    public boolean hasChanges() {
        // Compared by reference: applying the running settings object itself counts as no change.
        return pending != null && pending != settings;
    }

    /**
     * Drops the applied settings.
     */
    public void reset() {
        pending = null;
    }
}
