/*
 * Adds each reported object to an object group, keeping keys only when the request asks for keys
 * and values only when it asks for values.
 */
package com.zendeno.core.dump;

import com.zendeno.core.analysis.ObjectGroup;
import com.zendeno.core.remote.heap.request.CollectionContentRequest;

import java.io.IOException;

class RetainedRefCollector
    implements IndexListener
{

    @Override
    public void onIndex(int objectId, boolean key)
        throws IOException
    {
        if(request.includeKeys() && key || request.includeValues() && !key)
            result.addRecord(owner.heap.getValueContext(objectId), objectId);
    }

    RetainedRefCollector(CollectionWalker collectionWalker, CollectionContentRequest contentRequest, ObjectGroup objectGroup)
    {
        super();
        owner = collectionWalker;
        request = contentRequest;
        result = objectGroup;
    }

    final CollectionContentRequest request;
    final ObjectGroup result;
    final CollectionWalker owner;
}
