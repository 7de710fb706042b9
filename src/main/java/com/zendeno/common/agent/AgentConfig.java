package com.zendeno.common.agent;

import java.io.File;

/**
 * Where the profiling agent is found.
 */
public class AgentConfig {

    /**
     * This field is static and unsynchronized. Set it once at startup, before it is read.
     */
    private static File agentJar;

    /**
     * Sets the agent.jar of the installation, set at startup.
     */
    public static void setAgentJar(File jar) {
        agentJar = jar;
    }
}
