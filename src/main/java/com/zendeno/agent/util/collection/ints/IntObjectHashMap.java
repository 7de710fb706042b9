package com.zendeno.agent.util.collection.ints;

import com.zendeno.core.util.collection.map.AllocationTracker;

/**
 * Hash map from int keys to objects, such as class serial numbers to class records.
 */
public class IntObjectHashMap extends AllocationTracker implements IntObjectMap {

    /**
     * The cast selects the long-keyed get of the superclass. Without it, the call would resolve to
     * this method again and recurse.
     */
    public Object get(int key) {
        return get((long) key);
    }

    /**
     * The cast selects the long-keyed put. Without it, this method would call itself.
     */
    public Object put(int key, Object value) {
        return put((long) key, value);
    }
}
