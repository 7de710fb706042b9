package com.zendeno.core.protocol.response;

import com.zendeno.core.analysis.ObjectGroup;
import com.zendeno.core.comm.response.HeapDumpResponse;

/**
 * The set of objects selected by a heap query, or the message why the query failed.
 */
public class QueryResult extends HeapDumpResponse {
    public QueryResult(ObjectGroup dataSet) {
        super(dataSet);
    }

    public QueryResult(String message) {
        super(new Exception(message));
    }
}
