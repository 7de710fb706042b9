/*
 * Ordered list of legend sections; addSection appends and returns the legend for chaining, and
 * getSections hands out the live list.
 */
package com.zendeno.frontend.tree.legend;

import java.util.ArrayList;
import java.util.List;

public class TreeLegend {

    private List sections = new ArrayList();

    public List getSections() {
        return sections;
    }

    public TreeLegend addSection(LegendSection section) {
        sections.add(section);
        return this;
    }

    @Override
    public String toString() {
        return "TreeLegend{" +
                "sections=" + sections +
                '}';
    }
}
