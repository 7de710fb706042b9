package com.zendeno.core.protocol.query.model;

import java.util.List;

/**
 * A batch tested with a boolean expression.
 */
public class ExpressionQuery extends MatchSpec {

    private ExpressionQuery(String expression, List params, int flags, boolean repeated) {
    }

    /**
     * @param repeated whether an earlier batch of the same query already sent the expression
     */
    public static ExpressionQuery create(String expression, List params, int flags, boolean repeated) {
        // The only way to build one, since the constructor is private.
        return new ExpressionQuery(expression, params, flags, repeated);
    }
}
