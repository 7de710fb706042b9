package com.zendeno.agent;

/**
 * How an agent is loaded into a JVM through the attach API: a Java agent jar or a native agent
 * library. The name passes through the command line of the helper process.
 */
public enum AgentType {
    /**
     * Names travel as text and are parsed with valueOf, so renaming a constant breaks the helper's
     * command line.
     */
    JAVA,
    NATIVE
}
