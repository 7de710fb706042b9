package com.zendeno.core.comm.data.request;

import com.zendeno.agent.protocol.Message;

import java.util.List;

/**
 * Evaluates expressions, or the toString() of objects, in the profiled JVM.
 */
public class ExpressionRequest implements Message {
    /**
     * Expression entries, each with the objects it is evaluated for.
     */
    private final List expressions;

    public ExpressionRequest(List expressions) {
        this.expressions = expressions;
    }

    public List getExpressions() {
        return expressions;
    }
}
