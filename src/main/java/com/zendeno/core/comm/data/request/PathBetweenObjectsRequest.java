package com.zendeno.core.comm.data.request;

import com.zendeno.agent.protocol.Message;

/**
 * Asks for a path between two objects. The directions are tried in the order forward, reverse,
 * undirected until one finds a path.
 */
public class PathBetweenObjectsRequest implements Message {
    private final long from;
    private final long to;
    /**
     * forward, reverse and undirected each enable one direction. They are tried in that order, and
     * the first that finds a path gives the answer.
     */
    private final boolean forward;
    private final boolean reverse;
    private final boolean undirected;
    /**
     * When true, weak references and other references the analysis filters out are not followed.
     */
    private final boolean useEdgeFilter;
    /**
     * When true, paths through class objects are not taken.
     */
    private final boolean concreteOnly;

    public PathBetweenObjectsRequest(long from, long to, boolean forward, boolean reverse, boolean undirected, boolean useEdgeFilter, boolean concreteOnly) {
        this.from = from;
        this.to = to;
        this.forward = forward;
        this.reverse = reverse;
        this.undirected = undirected;
        this.useEdgeFilter = useEdgeFilter;
        this.concreteOnly = concreteOnly;
    }

    public long getFrom() {
        return from;
    }

    public long getTo() {
        return to;
    }

    public boolean isForward() {
        return forward;
    }

    public boolean isReverse() {
        return reverse;
    }

    public boolean isUndirected() {
        return undirected;
    }

    /**
     * Whether references that the analysis filters out (weak references) are skipped.
     */
    public boolean isUseEdgeFilter() {
        return useEdgeFilter;
    }

    /**
     * Whether only references between instances are followed, not those through class objects.
     */
    public boolean isConcreteOnly() {
        return concreteOnly;
    }
}
