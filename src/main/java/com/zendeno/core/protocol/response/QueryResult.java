package com.zendeno.core.protocol.response;

import com.zendeno.core.analysis.ObjectGroup;
import com.zendeno.core.comm.response.HeapDumpResponse;

/**
 * The set of objects selected by a heap query, or the message why the query failed.
 */
public class QueryResult extends HeapDumpResponse {
    private final String message;

    public QueryResult(ObjectGroup dataSet) {
        super(dataSet);
        this.message = null;
    }

    public QueryResult(String message) {
        this.message = message;
        setError(true);
    }

    public String getMessage() {
        return message;
    }
}
