package com.zendeno.frontend.calltree.icon;

import com.zendeno.core.data.aggregation.AllocationSummary;
import com.zendeno.core.data.tree.NodeFormatter;
import com.zendeno.core.heap.ClassKind;
import com.zendeno.core.heap.CodeLocation;
import com.zendeno.core.heap.MethodInfo;
import com.zendeno.frontend.Dialogs;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Icons of call tree nodes and of the legend entries that explain them. The profiled, unprofiled
 * and bridge icons are the standard icons of code nodes; the others mark special nodes or are
 * shown next to the node icon.
 */
public class NodeIcons {

    /**
     * Each icon is loaded once, when the class is initialized, and all nodes share the same
     * instance.
     */
    public static final ImageIcon METHOD = Dialogs.loadIcon("method_16.png");
    public static final ImageIcon PROFILED_ICON = Dialogs.loadIcon("profiled_16.png");
    public static final ImageIcon UNPROFILED_ICON = Dialogs.loadIcon("unprofiled_16.png");
    public static final ImageIcon BRIDGE_ICON = Dialogs.loadIcon("bridge_16.png");
    public static final ImageIcon CLASS_ICON = Dialogs.loadIcon("class_16.png");

    public static final ImageIcon URL_SPLITTING_ICON = Dialogs.loadIcon("url_splitting_16.png");
    public static final ImageIcon SERVLET_ICON = Dialogs.loadIcon("servlet_16.png");
    public static final ImageIcon JSP_ICON = Dialogs.loadIcon("jsp_16.png");
    public static final ImageIcon EJB_ICON = Dialogs.loadIcon("ejb_16.png");
    public static final ImageIcon RMI_ICON = Dialogs.loadIcon("rmi_16.png");
    public static final ImageIcon WEB_SERVICE_ICON = Dialogs.loadIcon("web_service_16.png");

    public static final ImageIcon MERGED_RUNS = Dialogs.loadIcon("merged_runs_16.png");
    public static final ImageIcon EXCEPTIONAL_RUN = Dialogs.loadIcon("exceptional_run_16.png");
    public static final ImageIcon CURRENT_EXCEPTIONAL_RUN = Dialogs.loadIcon("current_exceptional_run_16.png");

    public static final ImageIcon CALL_SITE = Dialogs.loadIcon("call_site_16.png");
    public static final ImageIcon EXECUTION_SITE = Dialogs.loadIcon("execution_site_16.png");
    public static final ImageIcon EXECUTION_AND_CALL_SITE = Dialogs.loadIcon("execution_and_call_site_16.png");
    public static final ImageIcon THREAD_START = Dialogs.loadIcon("thread_start_16.png");

    public static final ImageIcon DETAILS_ICON = Dialogs.loadIcon("details_16.png");

    /**
     * The icon of a code node: payload nodes get the payload icon, nodes without a class the
     * method icon, and all other nodes the profiled icon. How a node is drawn beyond its icon
     * (greyed, filtered, overlays, bar) is up to CallTreeNodeIcon.
     */
    public Icon createIcon(CodeLocation classInfo, MethodInfo methodInfo, AllocationSummary level, boolean highlighted,
                           short flags, Object overlay, NodeFormatter formatter) {
        // The icon depends on the class argument alone. A null class is checked first, so getKind
        // is never called on null.
        if (classInfo == null) {
            return METHOD;
        } else if (classInfo.getKind() == ClassKind.PAYLOAD_CLASS) {
            // Payload classes get the annotation icon of CallTreeCellRenderer rather than one of
            // the icons here.
            return CallTreeCellRenderer.ANNOTATION_ICON;
        } else {
            return PROFILED_ICON;
        }
    }
}
