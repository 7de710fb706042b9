package com.zendeno.integrations.protocol;

import java.io.File;

/**
 * Asks to attach to a JVM started by the IDE with the profiling agent listening on a port.
 */
public class RemoteProfilingRequest extends AbstractProfilingRequest {

    private static final long serialVersionUID = 1L;

    private final String sessionName;
    private final String host;
    private final int port;
    private final File[] classPath;
    private final File[] sourcePath;

    /**
     * host comes before port; a null host means the default host. Nothing here checks the port's
     * range.
     */
    public RemoteProfilingRequest(int id, String externalKey, boolean newWindow, String sessionName, String host,
                                  int port, File[] classPath, File[] sourcePath) {
        super(id, externalKey, newWindow);
        this.sessionName = sessionName;
        this.host = host;
        this.port = port;
        // The arrays are stored as given, without a copy.
        this.classPath = classPath;
        this.sourcePath = sourcePath;
    }

    public String getSessionName() {
        return sessionName;
    }

    /**
     * @return the host, or <code>null</code> for the default host
     */
    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public File[] getClassPath() {
        return classPath;
    }

    public File[] getSourcePath() {
        return sourcePath;
    }
}
