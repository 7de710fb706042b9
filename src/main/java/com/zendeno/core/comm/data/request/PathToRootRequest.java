package com.zendeno.core.comm.data.request;

import com.zendeno.agent.protocol.Message;

/**
 * Asks for paths from an object to GC roots.
 */
public class PathToRootRequest implements Message {
    private final Long start;
    /**
     * 0 means no limit, so the search stops only when no further path is found.
     */
    private final int maxResults;
    /**
     * When true, each path ends at the first class it reaches.
     */
    private final boolean loadedOnly;
    /**
     * When true, outgoing references are followed instead of incoming ones.
     */
    private final boolean reverse;
    private final boolean filtered;

    /**
     * @param start      the object id the paths start at
     * @param maxResults the number of paths after which the search stops, 0 for no limit
     * @param loadedOnly whether a path ends at the first class it reaches
     * @param reverse    whether outgoing instead of incoming references are followed
     * @param filtered   whether the reference filter of the analysis is applied to each path
     */
    public PathToRootRequest(Long start, int maxResults, boolean loadedOnly, boolean reverse, boolean filtered) {
        this.start = start;
        this.maxResults = maxResults;
        this.loadedOnly = loadedOnly;
        this.reverse = reverse;
        this.filtered = filtered;
    }

    public Long getStart() {
        return start;
    }

    public int getMaxResults() {
        return maxResults;
    }

    public boolean isLoadedOnly() {
        return loadedOnly;
    }

    public boolean isReverse() {
        return reverse;
    }

    public boolean isFiltered() {
        return filtered;
    }
}
