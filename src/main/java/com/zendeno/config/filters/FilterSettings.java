package com.zendeno.config.filters;

import java.util.ArrayList;
import java.util.List;

/**
 * The class filters of a session.
 */
public class FilterSettings {

    /**
     * Order matters: isExcluded reads the list from the end.
     */
    private List filters = new ArrayList();

    /**
     * @return the {@link ClassFilter}s; a later filter overrides an earlier one
     */
    public List getFilters() {
        return filters;
    }

    public void setFilters(List filters) {
        this.filters = filters;
    }

    /**
     * @return whether the class is not profiled: the last filter that matches it is exclusive
     */
    public boolean isExcluded(String className) {
        // Walks backwards so the last matching filter decides.
        for (int i = filters.size() - 1; i >= 0; i--) {
            ClassFilter filter = (ClassFilter) filters.get(i);
            if (filter.matches(className)) {
                return filter.getType() == FilterType.EXCLUSIVE;
            }
        }
        // A class no filter matches is profiled.
        return false;
    }
}
