package com.zendeno.frontend.attach;

import com.zendeno.agent.AgentType;
import com.zendeno.frontend.elevation.ServiceHelperException;

import java.io.IOException;
import java.util.Collection;
import java.util.Properties;

/**
 * Reaches JVMs that run as Windows services through the service helper executable, which runs
 * with the rights of the service. The helper is not part of this installation, so both calls
 * report that it cannot be started.
 */
public class AttachServiceHelper {
    private static final String HELPER_MISSING = "The service helper is not available";

    /**
     * Always throws, so callers must treat ServiceHelperException as the normal outcome.
     */
    public static Collection getServiceJvms() throws ServiceHelperException {
        throw new ServiceHelperException(HELPER_MISSING);
    }

    /**
     * Always throws, so no agent is ever loaded this way.
     */
    public static Properties runAgent(AttachedJvm jvm, AgentType type, String agentInfo, String options) throws IOException {
        throw new IOException(HELPER_MISSING);
    }
}
