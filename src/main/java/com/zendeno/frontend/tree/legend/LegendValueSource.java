package com.zendeno.frontend.tree.legend;

/**
 * Interface for objects that can be referenced in a legend via a stable key
 */
public interface LegendValueSource {

    /**
     * Value used to identify the legend entry. The value is looked up in sets, so it should provide
     * meaningful implementations of the {@link Object#equals} and {@link Object#hashCode} methods.
     *
     * @return Key of the legend entry.
     */
    Object getValue();
}
