package com.zendeno.core.protocol.query.model;

import com.zendeno.agent.protocol.Message;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A batch of a heap query that is evaluated by a host outside the heap dump: for each source
 * object (by index), the objects (ObjectMatch) its path reached.
 */
public abstract class MatchSpec implements Message {
    private final Map matches = new HashMap();

    /**
     * A second call with the same index replaces the earlier set. getMatches returns the map
     * itself, so callers' changes show in the batch.
     */
    public void addMatches(int index, Set objectMatches) {
        matches.put(Integer.valueOf(index), objectMatches);
    }

    /**
     * Integer index to Set of ObjectMatch.
     */
    public Map getMatches() {
        return matches;
    }
}
