package com.zendeno.state;

import com.zendeno.config.JvmStateProvider;
import com.zendeno.config.SessionConfig;

/**
 * Gives dialogs the session of a window without the window itself.
 */
public class JvmStateAdapter {

    private final JvmStateProvider provider;

    public JvmStateAdapter(JvmStateProvider provider) {
        this.provider = provider;
    }

    public SessionConfig getSession() {
        return provider.getSession();
    }
}
