/*
 * Collects, for a collection-entry path step, the objects reached by continuing the path from each
 * forward reference the data store reports. resolveStep creates one per step and reads the merged
 * set from the shared one-slot result array after the visit.
 */
package com.zendeno.core.dump;

import com.zendeno.core.protocol.query.QueryMode;
import com.zendeno.core.util.collection.set.IntHashSet;

import java.io.IOException;
import java.util.List;

class ChildCollector implements IndexListener
{
    final int position;
    final List steps;
    final QueryMode queryMode;
    final IntHashSet[] result;
    final HeapQueryEvaluator evaluator;

    ChildCollector(HeapQueryEvaluator evaluator, int position, List steps, QueryMode queryMode, IntHashSet[] result)
    {
        this.evaluator = evaluator;
        this.position = position;
        this.steps = steps;
        this.queryMode = queryMode;
        this.result = result;
    }

    @Override
    public void onIndex(int index, boolean inverse) throws IOException
    {
        // Inverse references are ignored, so only forward references continue the path.
        if (inverse) {
            return;
        }
        IntHashSet set = evaluator.resolveStep(index, position + 1, steps, queryMode);
        // The first set reported becomes the result itself, so later sets are merged into that
        // same set; a null first set is replaced by the next one.
        if (result[0]==null) {
            result[0] = set;
        } else if (set!=null) {
            result[0].addAll(set);
        }
    }
}
