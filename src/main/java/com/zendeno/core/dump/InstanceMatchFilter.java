/*
 * Filter for primitive instance-field queries. Objects that are not instances, and every object on
 * an addressable heap, are handled locally; an instance matches when the value of its last-step
 * field lies in the request's range.
 */
package com.zendeno.core.dump;

import com.zendeno.core.output.VisitContext;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.core.heap.RecordType;
import com.zendeno.core.protocol.query.model.QueryRequest;

import java.io.IOException;

class InstanceMatchFilter extends ReferenceFilter
{
    final QueryRequest request;
    final HeapQueryEvaluator evaluator;

    InstanceMatchFilter(HeapQueryEvaluator evaluator, QueryRequest request)
    {
        this.evaluator = evaluator;
        this.request = request;
    }

    @Override
    boolean skipObject(VisitContext ctx) throws IOException
    {
        return evaluator.heap.isAddressable() || ctx.getType()!=RecordType.INSTANCE_OF_CLASS;
    }

    @Override
    boolean skipClass(VisitContext ctx) throws IOException
    {
        // Only instances can match; classes and arrays always give false.
        if (ctx.getType()==RecordType.INSTANCE_OF_CLASS) {
            HeapObject item = evaluator.heap.getItemDetails(ctx.getIndex());
            return evaluator.matchInstanceField(request, item);
        }
        return false;
    }
}
