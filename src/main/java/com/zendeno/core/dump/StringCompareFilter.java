/*
 * Filter for string queries. A String instance on an addressable heap is decoded and compared
 * locally, and every other object is left to remote evaluation.
 */
package com.zendeno.core.dump;

import com.zendeno.agent.util.Evaluation;
import com.zendeno.core.output.VisitContext;
import com.zendeno.core.heap.RecordType;
import com.zendeno.core.protocol.query.model.QueryRequest;

import java.io.IOException;

class StringCompareFilter extends ReferenceFilter
{
    final QueryRequest request;
    final HeapQueryEvaluator evaluator;

    StringCompareFilter(HeapQueryEvaluator evaluator, QueryRequest request)
    {
        this.evaluator = evaluator;
        this.request = request;
    }

    @Override
    boolean skipObject(VisitContext ctx) throws IOException
    {
        return evaluator.heap.isAddressable() && ctx.getSource()!=null && ctx.getType()==RecordType.INSTANCE_OF_CLASS && ctx.getSource().getName().equals("java.lang.String");
    }

    @Override
    boolean skipClass(VisitContext ctx) throws IOException
    {
        // readStringValue gives null for non-strings or unreadable backing arrays, and that null
        // is what gets compared against the requested value.
        return Evaluation.compareString(evaluator.readStringValue(ctx), (String) request.getValue(), request.getMode().getCode(), request.isIgnoreCase());
    }
}
