/*
 * Filter for primitive-array value queries. An array of the requested element type is sent on for
 * remote evaluation unless the heap is addressable. Every other object is handled locally, where
 * only arrays of that type can match.
 */
package com.zendeno.core.dump;

import com.zendeno.agent.util.Evaluation;
import com.zendeno.core.output.VisitContext;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.core.heap.RecordType;
import com.zendeno.core.protocol.query.model.QueryRequest;

import java.io.IOException;

class PrimitiveArrayFilter extends ReferenceFilter
{
    final RecordType arrayType;
    final QueryRequest request;
    final HeapQueryEvaluator evaluator;

    PrimitiveArrayFilter(HeapQueryEvaluator evaluator, RecordType arrayType, QueryRequest request)
    {
        this.evaluator = evaluator;
        this.arrayType = arrayType;
        this.request = request;
    }

    @Override
    boolean skipObject(VisitContext ctx) throws IOException {
        return evaluator.heap.isAddressable() || ctx.getType()!=arrayType;
    }

    @Override
    boolean skipClass(VisitContext ctx) throws IOException {
        // Objects of another type, or without an item or values, never match. A matching array is
        // compared with the requested values under the request's mode code.
        if (ctx.getType() == arrayType) {
            HeapObject item = evaluator.heap.getItemDetails(ctx.getIndex());
            if (item != null && item.getValues()!=null) {
                return Evaluation.comparePrimitiveArray(item.getValues(), (Object[]) request.getValue(), request.getMode().getCode());
            }
        }
        return false;
    }
}
