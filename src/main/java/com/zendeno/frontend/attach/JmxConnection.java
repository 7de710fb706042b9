/*
 * Keeps one JMX client connection. Subclasses build a service URL and environment map and call
 * connect. connect creates a connector, registers the notification listener, connects, and caches
 * the MBeanServerConnection. A SecurityException leads to a credentials prompt through the
 * settings and another attempt. An IOException on an "rmi" URL is retried once with an SSL socket
 * factory. Both getters return null until a connect succeeds.
 */
package com.zendeno.frontend.attach;

import com.install4j.api.context.UserCanceledException;

import java.io.IOException;
import java.util.HashMap;

import javax.management.MBeanServerConnection;
import javax.management.NotificationListener;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;
import javax.rmi.ssl.SslRMIClientSocketFactory;

public abstract class JmxConnection {

    /**
     * One factory shared by all instances; it is put into the environment only for the RMI retry.
     */
    private static final SslRMIClientSocketFactory sslFactory = new SslRMIClientSocketFactory();
    /**
     * May be null; then no credentials prompt is shown and security failures reach the caller.
     */
    private ConnectionSettings context;
    private NotificationListener listener;

    private MBeanServerConnection serverConnection;
    private JMXConnector connector;

    public JmxConnection(ConnectionSettings context, NotificationListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public MBeanServerConnection getServerConnection() {
        return serverConnection;
    }

    public JMXConnector getConnector() {
        return connector;
    }

    /**
     * Call only after connect has created a connector; close failures are ignored.
     */
    public void close() {
        try {
            connector.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * On SecurityException it asks for credentials and retries recursively until it connects or
     * the user cancels. With no settings the SecurityException is rethrown.
     */
    protected void connect(JMXServiceURL url, HashMap env) throws IOException, UserCanceledException {
        try {
            connectOnce(url, env);
        } catch (SecurityException e) {
            if (context != null) {
                Credentials newCredentials = context.askCredentials();
                if (newCredentials == null) {
                    throw new UserCanceledException();
                }
                // The credentials are stored in the same map that is passed to the next attempt,
                // so each retry uses the latest answer.
                env.put("jmx.remote.credentials", new String[]{newCredentials.getUserName(), newCredentials.getPassword()});
                connect(url, env);
            } else {
                throw e;
            }
        }
    }

    private void connectOnce(JMXServiceURL url, HashMap env) throws IOException {
        // A new connector is made for every attempt, so a retry replaces the one from the failed
        // attempt.
        connector = JMXConnectorFactory.newJMXConnector(url, env);
        connector.addConnectionNotificationListener(listener, null, null);
        try {
            connector.connect(env);
        } catch (IOException e) {
            if ("rmi".equals(url.getProtocol())) {
                // retry with an SSL socket factory for the RMI registry
                env.put("com.sun.jndi.rmi.factory.socket", sslFactory);
                // An exception from this second attempt leaves the method directly; the catch
                // clauses below do not handle it.
                connector.connect(env);
            } else {
                throw e;
            }
        } catch (SecurityException e) {
            // Rethrown unchanged so connect can prompt for credentials; it must come before the
            // general Exception clause.
            throw e;
        } catch (Exception e) {
            // A failure whose text names that login exception class becomes a SecurityException,
            // so the credentials prompt still runs. Anything else is wrapped in IOException.
            if (e.toString().contains("com.sun.enterprise.security.LoginException")) {
                throw new SecurityException("Authentication failed");
            } else {
                throw new IOException(e);
            }
        }

        // Reached only after a successful connect, so the cached connection always belongs to the
        // current connector.
        serverConnection = connector.getMBeanServerConnection();
    }
}
