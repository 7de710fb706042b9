package com.zendeno.core.analysis.storage;

import com.zendeno.core.util.collection.map.ActionHost;

/**
 * Chains the records written for the same key: encode returns the id of the record written last
 * with the key (0 for the first) and remembers the new id, so each record leads to the one before
 * it with the same key.
 */
public class KeyEncoder {
    private final ActionHost lastIds = new ActionHost();

    public int encode(int id, long key) {
        int previous = lastIds.get(key);
        lastIds.put(key, id);
        return previous;
    }
}
