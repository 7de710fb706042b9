package com.zendeno.core.protocol.query.model;

import java.util.List;

/**
 * A batch tested with a boolean expression.
 */
public class ExpressionQuery extends MatchSpec {
    private final String expression;
    private final List params;
    private final int flags;
    private final boolean repeated;

    private ExpressionQuery(String expression, List params, int flags, boolean repeated) {
        this.expression = expression;
        this.params = params;
        this.flags = flags;
        this.repeated = repeated;
    }

    /**
     * @param repeated whether an earlier batch of the same query already sent the expression
     */
    public static ExpressionQuery create(String expression, List params, int flags, boolean repeated) {
        return new ExpressionQuery(expression, params, flags, repeated);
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

    public boolean isRepeated() {
        return repeated;
    }
}
