package com.zendeno.core.library;

/**
 * A native profiling agent library, by its base name; the platform decides the file name.
 */
public class AgentLibrary {
    private final String name;

    public AgentLibrary(String name) {
        // This is the base name only, without the prefix or extension the platform adds.
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
