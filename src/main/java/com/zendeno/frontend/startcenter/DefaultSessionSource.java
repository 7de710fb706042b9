/*
 * Supplies the Quick Attach tab with a session configuration. It creates one blank SessionConfig
 * when it is built and returns that same object from every getSession call.
 */
package com.zendeno.frontend.startcenter;

import com.zendeno.config.JvmStateProvider;
import com.zendeno.config.SessionConfig;

class DefaultSessionSource implements JvmStateProvider {
    SessionConfig session;
    final StartCenterDialog dialog;

    DefaultSessionSource(StartCenterDialog dialog) {
        this.dialog = dialog;
        session = new SessionConfig();
    }

    @Override
    public SessionConfig getSession() {
        return session;
    }
}
