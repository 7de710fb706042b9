package com.zendeno.core.protocol.response;

import com.zendeno.core.util.collection.set.LongSet;

/**
 * Answer of the expression host to a query batch: the indexes of the matching source objects, or
 * an error message.
 */
public class QueryResponse {
    /**
     * Each constructor sets one of ids and error and leaves the other null.
     */
    private final LongSet ids;
    private final String error;

    public QueryResponse(LongSet ids) {
        this.ids = ids;
        this.error = null;
    }

    public QueryResponse(String error) {
        this.ids = null;
        this.error = error;
    }

    public LongSet getIds() {
        return ids;
    }

    public String getError() {
        return error;
    }
}
