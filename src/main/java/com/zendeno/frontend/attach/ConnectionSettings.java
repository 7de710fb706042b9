package com.zendeno.frontend.attach;

/**
 * Asked by a JMX connection for credentials when the server rejects the current ones.
 */
public interface ConnectionSettings {
    /**
     * @return the new credentials, or null if the user cancels
     */
    Credentials askCredentials();
}
