package com.zendeno.frontend.view.calltree;

import com.zendeno.api.platform.util.SignatureParser;
import com.zendeno.core.data.aggregation.AllocationSummary;
import com.zendeno.core.data.tree.NodeFormatter;
import com.zendeno.core.heap.CodeLocation;
import com.zendeno.core.heap.MethodInfo;

/**
 * Writes the text of call tree nodes for exports.
 */
public class ExportHelper {

    private ExportHelper() {
    }

    /**
     * Appends the text of a node. Class and package nodes show their name; method nodes show the
     * method name, from the given offset on, after the class name and with the readable parameter
     * list when asked for.
     */
    public static void appendNodeText(StringBuilder builder, CodeLocation classInfo, MethodInfo methodInfo, int nameOffset,
                                      AllocationSummary level, boolean withClass, boolean withSignature, NodeFormatter formatter) {
        // Class nodes show only the class name and never read methodInfo.
        if (level == AllocationSummary.CLASS) {
            builder.append(classInfo.getClassName());
            return;
        }
        // A method node without class info gets no class prefix.
        if (level == AllocationSummary.METHOD && withClass && classInfo != null) {
            builder.append(classInfo.getClassName()).append('.');
        }
        // methodInfo must not be null here, and nameOffset must lie within the method name or
        // substring throws.
        builder.append(methodInfo.getMethodName().substring(nameOffset));
        // The parameter list is added only at method level and only when a signature is known.
        if (level == AllocationSummary.METHOD && withSignature && methodInfo.getMethodSignature() != null) {
            builder.append(SignatureParser.getVerboseArguments(methodInfo.getMethodSignature()));
        }
    }
}
