/*
 * Named, ordered group of legend entries; addEntry appends and returns the section for chaining,
 * and getEntries hands out the live list, which the legend dialog reads as LegendEntry objects.
 */
package com.zendeno.frontend.tree.legend;

import java.util.ArrayList;
import java.util.List;

/**
 * A named collection of entries in a legend
 */
public class LegendSection {

    private String name;
    private List entries = new ArrayList();

    public LegendSection(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List getEntries() {
        return entries;
    }

    public LegendSection addEntry(LegendEntry entry) {
        entries.add(entry);
        return this;
    }

    @Override
    public String toString() {
        return "TreeLegendSection{" +
                "name='" + name + '\'' +
                ", entries=" + entries +
                '}';
    }
}
