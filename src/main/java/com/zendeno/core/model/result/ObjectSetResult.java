package com.zendeno.core.model.result;

import com.zendeno.core.analysis.ObjectGroup;

/**
 * An inspection result that is one set of objects.
 */
public class ObjectSetResult extends AnalysisResult {
    /**
     * The whole result is this one set, fixed at construction.
     */
    private final ObjectGroup dataSet;

    public ObjectSetResult(ObjectGroup dataSet) {
        this.dataSet = dataSet;
    }

    public ObjectGroup getDataSet() {
        return dataSet;
    }
}
