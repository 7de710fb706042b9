package com.zendeno.core.model.result;

import com.zendeno.core.analysis.ObjectGroup;

/**
 * One labelled set of objects of a grouped inspection result.
 */
public class ResultGroup {
    /**
     * Label and set are paired for good at construction.
     */
    private final String label;
    private final ObjectGroup dataSet;

    public ResultGroup(String label, ObjectGroup dataSet) {
        this.label = label;
        this.dataSet = dataSet;
    }

    public String getLabel() {
        return label;
    }

    public ObjectGroup getDataSet() {
        return dataSet;
    }
}
