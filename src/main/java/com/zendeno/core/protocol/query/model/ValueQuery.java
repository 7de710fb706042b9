package com.zendeno.core.protocol.query.model;

import com.zendeno.core.protocol.query.QueryMode;

/**
 * A batch tested by comparing primitive values: a field of a class between two values, or the
 * elements of primitive arrays with a list of values.
 */
public class ValueQuery extends MatchSpec {
    public ValueQuery(Object value, Object upperValue, QueryMode mode, Long classId, String fieldName) {
    }

    /**
     * For primitive arrays there is no upper value, class or field, only the values the elements
     * are compared with.
     */
    public ValueQuery(Object[] values, QueryMode mode) {
        this(values, null, mode, null, null);
    }
}
