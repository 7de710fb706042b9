package com.zendeno.core.protocol.query.model;

import com.zendeno.core.protocol.query.QueryMode;

/**
 * A batch tested by comparing the toString() of the reached objects with a string.
 */
public class StringQuery extends MatchSpec {
    /**
     * mode is one of the compare modes; its code selects the string comparison.
     */
    public StringQuery(String value, QueryMode mode, boolean ignoreCase) {
    }
}
