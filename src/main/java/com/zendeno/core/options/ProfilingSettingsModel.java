package com.zendeno.core.options;

import com.zendeno.core.comm.request.AgentSettings;
import com.zendeno.core.session.SettingsHandler;

import java.awt.Component;

/**
 * The profiling settings of a session as the settings dialog edits them. They are active once
 * they were loaded from a session whose agent can take changed settings.
 */
public class ProfilingSettingsModel {
    private AgentSettings settings;
    private boolean active;

    /**
     * @param owner         the panel the settings are edited for
     * @param stateProvider the session manager
     */
    public ProfilingSettingsModel(Component owner, StateProvider stateProvider) {
    }

    /**
     * Null until load has received settings.
     */
    public AgentSettings getSettings() {
        return settings;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Takes the settings the session currently runs with.
     */
    public void load(SettingsHandler handler) {
        settings = handler.getSettings();
        // Active exactly when the handler returned settings. A null result deactivates the model
        // again, even after an earlier load.
        active = settings != null;
    }
}
