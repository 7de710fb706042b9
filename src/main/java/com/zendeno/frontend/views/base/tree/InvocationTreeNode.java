/*
 * Builds a tree of call tree nodes that mirrors an InvocationNode tree, creating the children
 * recursively in the constructor. Each node formats its percentage, time, count and method once;
 * that text serves as both its label and its toString. It keeps the method and the session
 * settings so that the call tree code can reach the class, the method and the settings of a node.
 */
package com.zendeno.frontend.views.base.tree;

import com.zendeno.config.SessionConfig;
import com.zendeno.core.comm.data.InvocationNode;
import com.zendeno.core.data.aggregation.AllocationSummary;
import com.zendeno.core.data.tree.NodeFormatter;
import com.zendeno.core.heap.CodeLocation;
import com.zendeno.core.heap.MethodInfo;
import com.zendeno.frontend.calltree.icon.CallTreeNode;
import com.zendeno.frontend.view.calltree.ExportHelper;

import java.text.NumberFormat;
import java.util.Iterator;

/**
 * A node of a CPU tree for a method with its time and invocation count, for example
 * "62.5 % - 1,250 ms - 3 inv. com.acme.Cache.put(int)". Its source can be shown.
 */
public class InvocationTreeNode extends CallTreeNode {
    private final MethodInfo method;
    private final SessionConfig settings;
    /**
     * Computed once in the constructor, so later changes to the invocation data do not reach the
     * text.
     */
    private final String text;

    /**
     * Builds the node and the nodes below it; times are in microseconds and the percentage is
     * relative to the total time.
     */
    public InvocationTreeNode(InvocationNode invocation, long totalTime, SessionConfig settings) {
        this.method = invocation.getMethod();
        this.settings = settings;
        StringBuilder builder = new StringBuilder();
        // With a total of zero or less, the percentage is left out, which also avoids dividing by
        // zero.
        if (totalTime > 0) {
            NumberFormat percent = NumberFormat.getNumberInstance();
            percent.setMinimumFractionDigits(1);
            percent.setMaximumFractionDigits(1);
            // For example, 1,250,000 µs of 2,000,000 µs gives 62.5 %.
            builder.append(percent.format(100.0 * invocation.getTime() / totalTime)).append(" % - ");
        }
        // Integer division truncates: 1,250,999 µs shows as 1,250 ms, and 999 µs as 0 ms.
        builder.append(NumberFormat.getIntegerInstance().format(invocation.getTime() / 1000)).append(" ms - ");
        builder.append(invocation.getCount()).append(" inv. ");
        if (method == null) {
            builder.append("<unknown method>");
        } else {
            // Offset 0 keeps the whole method name. At METHOD level with class and signature asked
            // for, this gives "com.acme.Cache.put(int)"; a null location or a null signature
            // leaves out that part.
            ExportHelper.appendNodeText(builder, method.getLocation(), method, 0, AllocationSummary.METHOD, true, true, null);
        }
        text = builder.toString();
        // Children get the same totalTime, so their percentages are shares of the whole tree, not
        // of their parent; each tree level adds one level of recursion.
        for (Iterator it = invocation.getChildren().iterator(); it.hasNext();) {
            add(new InvocationTreeNode((InvocationNode) it.next(), totalTime, settings));
        }
    }

    public CodeLocation getClassInfo() {
        return method == null ? null : method.getLocation();
    }

    public MethodInfo getMethodInfo() {
        return method;
    }

    public SessionConfig getNodeSettings() {
        return settings;
    }

    protected NodeFormatter getFormatter() {
        return null;
    }

    protected AllocationSummary getAggregationLevel() {
        return AllocationSummary.METHOD;
    }

    protected String getLabel() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
