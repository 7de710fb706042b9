package com.zendeno.core.data.aggregation;

import com.zendeno.core.model.view.NamedOption;

/**
 * Aggregation level of call trees and hot spots: methods, classes, packages or J2EE components.
 */
public enum AllocationSummary implements NamedOption {
    /**
     * displayName is the singular name of the level; optionName is the plural.
     */
    METHOD("method", "methods"),
    CLASS("class", "classes"),
    PACKAGE("package", "packages"),
    J2EE_COMPONENTS("J2EE component", "components");

    private final String displayName;
    private final String optionName;

    AllocationSummary(String displayName, String optionName) {
        this.displayName = displayName;
        this.optionName = optionName;
    }

    /**
     * The name of the level in exported data, e.g. "package".
     */
    public String getKey() {
        // The lower-cased constant name, e.g. "j2ee_components" for J2EE_COMPONENTS; renaming a
        // constant changes exported data.
        return name().toLowerCase();
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getOptionName() {
        return optionName;
    }

    /**
     * The levels that aggregate classes, for views that have no method level.
     */
    public static AllocationSummary[] classAggregationLevels() {
        // A new array is built on every call, so callers may change it.
        return new AllocationSummary[] {CLASS, PACKAGE, J2EE_COMPONENTS};
    }
}
