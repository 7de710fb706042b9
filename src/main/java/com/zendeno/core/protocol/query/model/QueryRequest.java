package com.zendeno.core.protocol.query.model;

import com.zendeno.core.comm.data.request.DataSetRequest;
import com.zendeno.core.protocol.query.QueryMode;

import java.util.List;

/**
 * Selects the objects of a set for which following a path of references (PathStep) leads to an
 * end that passes a test: null or not null, a string or primitive value, or an expression.
 */
public class QueryRequest extends DataSetRequest {
    /**
     * PathStep list followed from each object of the set to the end that is tested.
     */
    private final List path;
    private final QueryMode mode;
    private final Object value;
    /**
     * Upper bound for PRIMITIVE_VALUE, paired with the lower bound held in value.
     */
    private final Object upperValue;
    private final boolean valueQuery;
    /**
     * Used by the string comparisons; valueQuery tells whether primitive values are compared
     * instead.
     */
    private final boolean ignoreCase;
    /**
     * Used with EXPRESSION; params and flags go with it to the expression host.
     */
    private final String expression;
    private final List params;
    private final int flags;

    public QueryRequest(int setId, List path, QueryMode mode, Object value, Object upperValue, boolean valueQuery, boolean ignoreCase, String expression, List params, int flags) {
        super(setId);
        this.path = path;
        this.mode = mode;
        this.value = value;
        this.upperValue = upperValue;
        this.valueQuery = valueQuery;
        this.ignoreCase = ignoreCase;
        this.expression = expression;
        this.params = params;
        this.flags = flags;
    }

    public List getPath() {
        return path;
    }

    public QueryMode getMode() {
        return mode;
    }

    /**
     * The value to compare with: a String, a boxed primitive (the lower bound) or an array of
     * boxed primitives.
     */
    public Object getValue() {
        return value;
    }

    public Object getUpperValue() {
        return upperValue;
    }

    /**
     * Whether primitive values are compared rather than strings.
     */
    public boolean isValueQuery() {
        return valueQuery;
    }

    public boolean isIgnoreCase() {
        return ignoreCase;
    }

    public String getExpression() {
        return expression;
    }

    public List getParams() {
        return params;
    }

    public int getFlags() {
        return flags;
    }
}
