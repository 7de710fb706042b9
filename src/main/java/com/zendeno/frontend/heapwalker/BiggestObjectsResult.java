/*
 * Holds one list of biggest objects, which HeapWalkerCache files per reference kind, plus a
 * summary field that the constructor leaves null.
 */
package com.zendeno.frontend.heapwalker;

import com.zendeno.frontend.dominator.ObjectSummaryModel;

import java.util.List;

public class BiggestObjectsResult {
    public List objects;
    public ObjectSummaryModel summary;

    public BiggestObjectsResult(List objects) {
        this.objects = objects;
    }
}
