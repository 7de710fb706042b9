package com.zendeno.core.library;

import java.util.HashMap;
import java.util.Map;

/**
 * The native profiling agent libraries by the profiling interface they implement.
 */
public class AgentLibraryRegistry {
    private static final AgentLibraryRegistry INSTANCE = new AgentLibraryRegistry();

    private final Map libraries = new HashMap();

    private AgentLibraryRegistry() {
        // Keys are profiling interface names. The map is filled once here and only read
        // afterwards.
        libraries.put("JVMTI10", new AgentLibrary("zendenoti10"));
        libraries.put("JVMTI11", new AgentLibrary("zendenoti"));
    }

    public static AgentLibraryRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * The library for a profiling interface such as "JVMTI11", or null.
     */
    public AgentLibrary getLibrary(String profilingInterface) {
        // An unknown interface name gives null.
        return (AgentLibrary)libraries.get(profilingInterface);
    }
}
