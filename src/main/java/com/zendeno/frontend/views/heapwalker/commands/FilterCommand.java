package com.zendeno.frontend.views.heapwalker.commands;

import com.zendeno.core.protocol.query.QueryMode;
import com.zendeno.core.protocol.query.model.QueryRequest;
import com.zendeno.frontend.heapwalker.HeapWalkerView;
import com.zendeno.frontend.heapwalker.ObjectSelection;
import com.zendeno.frontend.views.heapwalker.panels.references.filters.FilterSelection;

import java.util.List;

/**
 * The step of the object set history that a filter of the outgoing references makes, e.g.
 * "Filter: name.value equals "abc"".
 */
public class FilterCommand extends ObjectSelection {
    /**
     * The text of each query mode, by its ordinal.
     */
    public static final String[] CONDITIONS = {"satisfies", "is not null", "is null", "lies between", "equals", "contains", "starts with", "ends with", "matches"};

    public FilterCommand(HeapWalkerView view, FilterSelection selection, List pathNodes, QueryRequest filter) {
        // Without given settings, the description is the filter's own text.
        this(view, selection, pathNodes, filter, describe(filter));
    }

    /**
     * @param settings the condition as the filter dialog shows it
     */
    public FilterCommand(HeapWalkerView view, FilterSelection selection, List pathNodes, QueryRequest filter, Object settings) {
        // The step's text is the path followed by the condition, e.g. "name.value equals "abc"".
        super("Filter", selection.getPathText() + " " + settings);
    }

    /**
     * The test of a filter, e.g. "lies between 1 and 5" or "equals "abc"".
     */
    public static String describe(QueryRequest filter) {
        // The array is indexed by ordinal, so its order must follow the declaration order of
        // QueryMode. A mode past its end throws ArrayIndexOutOfBoundsException.
        String text = CONDITIONS[filter.getMode().ordinal()];
        if (filter.getMode() == QueryMode.PRIMITIVE_VALUE) {
            // The value must not be null. Equal bounds read as a single value: 5 and 5 give
            // "equals 5", while 1 and 5 give "lies between 1 and 5".
            return filter.getValue().equals(filter.getUpperValue()) ? CONDITIONS[QueryMode.EQUALS.ordinal()] + " " + filter.getValue() : text + " " + filter.getValue() + " and " + filter.getUpperValue();
        }
        // String values are quoted. Other values are left out, e.g. "is null".
        return filter.getValue() instanceof String ? text + " \"" + filter.getValue() + "\"" : text;
    }
}
