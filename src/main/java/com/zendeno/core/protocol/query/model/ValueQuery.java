package com.zendeno.core.protocol.query.model;

import com.zendeno.core.protocol.query.QueryMode;

/**
 * A batch tested by comparing primitive values: a field of a class between two values, or the
 * elements of primitive arrays with a list of values.
 */
public class ValueQuery extends MatchSpec {
    private final Object value;
    private final Object upperValue;
    private final QueryMode mode;
    private final Long classId;
    private final String fieldName;

    public ValueQuery(Object value, Object upperValue, QueryMode mode, Long classId, String fieldName) {
        this.value = value;
        this.upperValue = upperValue;
        this.mode = mode;
        this.classId = classId;
        this.fieldName = fieldName;
    }

    public ValueQuery(Object[] values, QueryMode mode) {
        this(values, null, mode, null, null);
    }

    public Object getValue() {
        return value;
    }

    public Object getUpperValue() {
        return upperValue;
    }

    public QueryMode getMode() {
        return mode;
    }

    public Long getClassId() {
        return classId;
    }

    public String getFieldName() {
        return fieldName;
    }
}
