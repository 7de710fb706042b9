package com.zendeno.config;

/**
 * Something that has a session, such as a session window.
 */
public interface JvmStateProvider {

    /**
     * @return the session, or <code>null</code> if there is none
     */
    SessionConfig getSession();
}
