/*
 * Connects to a local JVM over JMX. When the counters published no connector address, it reports
 * progress, starts the target's management agent through ensureJmxAddress, and requires an address
 * afterwards. It then connects through JmxConnection.connect with an empty environment, which
 * receives credentials only if the server asks for them.
 */
package com.zendeno.frontend.attach;

import com.install4j.api.context.UserCanceledException;
import com.sun.tools.attach.AgentInitializationException;
import com.sun.tools.attach.AgentLoadException;
import com.sun.tools.attach.AttachNotSupportedException;

import java.io.IOException;
import java.util.HashMap;

import javax.management.NotificationListener;
import javax.management.remote.JMXServiceURL;

public class LocalJmxConnection extends JmxConnection {
    public LocalJmxConnection(AttachedJvm jvm, ConnectionSettings connectionContext, NotificationListener compositeNotificationListener, ProgressListener progressListener) throws IOException, UserCanceledException {
        super(connectionContext, compositeNotificationListener);
        if (jvm.getJmxAddress() == null) {
            progressListener.setStatus("Starting JMX management agent ...");
            try {
                jvm.ensureJmxAddress();
                if (jvm.getJmxAddress() == null) {
                    throw new IOException("Could not find connector address");
                }
            } catch (AttachNotSupportedException | AgentLoadException | AgentInitializationException e) {
                // Attach failures are wrapped so the constructor only declares IOException and
                // UserCanceledException.
                throw new IOException(e);
            }
        }

        JMXServiceURL serviceURL = new JMXServiceURL(jvm.getJmxAddress());
        HashMap env = new HashMap();
        connect(serviceURL, env);
    }

}
