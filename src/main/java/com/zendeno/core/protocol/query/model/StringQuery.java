package com.zendeno.core.protocol.query.model;

import com.zendeno.core.protocol.query.QueryMode;

/**
 * A batch tested by comparing the toString() of the reached objects with a string.
 */
public class StringQuery extends MatchSpec {
    private final String value;
    private final QueryMode mode;
    private final boolean ignoreCase;

    public StringQuery(String value, QueryMode mode, boolean ignoreCase) {
        this.value = value;
        this.mode = mode;
        this.ignoreCase = ignoreCase;
    }

    public String getValue() {
        return value;
    }

    public QueryMode getMode() {
        return mode;
    }

    public boolean isIgnoreCase() {
        return ignoreCase;
    }
}
