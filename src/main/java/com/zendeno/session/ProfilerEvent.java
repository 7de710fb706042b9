package com.zendeno.session;

/**
 * An event of a profiling session that concerns one kind of recorded data.
 */
public class ProfilerEvent {

    private final String name;

    /**
     * @param name the name of the data the event concerns
     */
    public ProfilerEvent(String name) {
        // Matches AnalysisData.getName, for example "allocations".
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
