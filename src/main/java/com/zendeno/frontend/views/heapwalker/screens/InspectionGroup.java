package com.zendeno.frontend.views.heapwalker.screens;

import com.zendeno.core.model.result.ResultGroup;

/**
 * A group of an inspection result as a list entry: its label and its number of objects.
 */
class InspectionGroup {
    private final ResultGroup group;

    InspectionGroup(ResultGroup group) {
        this.group = group;
    }

    ResultGroup getGroup() {
        return group;
    }

    /**
     * The JList renders entries through toString, for example "label (12 objects)".
     */
    public String toString() {
        return group.getLabel() + " (" + group.getDataSet().getSize() + " objects)";
    }
}
