/*
 * Renders call-tree cells and fills the call-tree legend with help entries. The base renderer sets
 * text and icon first, and annotation and payload nodes then get their own icons. As a legend
 * listener it adds node, call-splitting, JEE and payload entries to a section. Subclasses answer
 * three questions (aggregation level, payload containers, bridge nodes), and those answers decide
 * which entries appear. highlight lets the currently set icon report its own parts when it can, so
 * legend matching follows the cell that was rendered last.
 */
package com.zendeno.frontend.calltree.icon;

import com.welneria.framework.gui.SwingHelper;
import com.welneria.framework.gui.renderer.BasicTreeCellRenderer;
import com.welneria.framework.util.StringUtil;
import com.zendeno.config.ProbeType;
import com.zendeno.core.data.aggregation.AllocationSummary;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.view.calltree.annotation.AnnotationNode;
import com.zendeno.frontend.tree.legend.LegendEntry;
import com.zendeno.frontend.tree.legend.LegendSection;
import com.zendeno.frontend.tree.legend.NodeHighlighter;
import com.zendeno.frontend.tree.legend.TreeLegendListener;

import java.awt.Component;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

public abstract class CallTreeCellRenderer extends BasicTreeCellRenderer implements TreeLegendListener {

    /**
     * Shared icons for annotation containers and payloads, used both for cell icons and for the
     * legend entries below.
     */
    public static final ImageIcon ANNOTATION_CONTAINER_ICON = Dialogs.loadIcon("annotation_container_16.png");
    public static final ImageIcon ANNOTATION_ICON = Dialogs.loadIcon("annotation_16.png");
    
    /**
     * Order value passed to withOrder for each generic node entry in addNodeHelp.
     */
    protected static final int BRIDGE_PRIORITY = -10;
    
    /**
     * Aggregation level of the shown tree; it picks between generic node entries and the JEE-only
     * wording.
     */
    protected abstract AllocationSummary getNodeLevel();
    /**
     * When true, onSectionAdded also adds the two payload entries.
     */
    protected abstract boolean hasPayloadContainers();
    /**
     * When true, addNodeHelp adds a third, bridge-node entry.
     */
    protected abstract boolean hasBridgeNodes();
    
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        // Called first so the icon overrides below are applied after whatever the base renderer
        // sets.
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        
        // AnnotationNode is tested before PayloadNode, so a value that is both gets the container
        // icon; any other value keeps the icon set by the base renderer.
        if (value instanceof AnnotationNode)
            setIcon(ANNOTATION_CONTAINER_ICON);
        else if (value instanceof PayloadNode)
            setIcon(ANNOTATION_ICON);

        return this;
    }
    
    @Override
    public void onSectionAdded(LegendSection section) {        
        // The level is read once and passed to both helpers so they agree on it.
        AllocationSummary level = getNodeLevel();
        // At the JEE-components level the generic profiled, unprofiled and bridge entries are left
        // out. Entries are added in this order: node help, call-tree help, payload help.
        if (level != AllocationSummary.J2EE_COMPONENTS)
            addNodeHelp(section, level);

        addCallTreeHelp(section, level);
        
        if (hasPayloadContainers())
            addPayloadHelp(section);
    }

    /**
     * Always adds six entries, each wrapping a NodeIcons icon in an Owner: one for call-tree
     * splitting and one per invocation type.
     */
    private void addCallTreeHelp(LegendSection section, AllocationSummary level) {
        section.addEntry(LegendEntry.ofIcon(new Owner(NodeIcons.URL_SPLITTING_ICON), 
                "Call tree splitting due to external invocations", 
                "Both the <b>" + ProbeType.SERVLET + "</b> probe as well as the <b>" + ProbeType.RMI
                    + "</b> probe split the call "
                    + "tree, so you can analyze different types of request separately. The probes just have to be enabled, "
                    + "recording data is not required."
                    + "<p>For URL splitting, you can <b>configure the retained parts</b> of the " 
                    + "actual URL in the \"JEE &amp; Probes\" section of the session configuration dialog. For RMI splitting, you can "
                    + "choose whether to split by port or just by IP."));
        
        // Suffix shared by the five invocation entries below. For example, at J2EE_COMPONENTS it
        // says that only JEE components are shown; at any other level it explains how to disable
        // detection.
        String nodes;
        if (level == AllocationSummary.J2EE_COMPONENTS)
            nodes = "<p>In the selected aggregation level, only JEE components are shown in the call tree.";
        else
            nodes = "<p>JEE component detection can be disabled in the profiling settings. A separate aggregation level is available where you only see JEE components in the tree.";
        
        section.addEntry(LegendEntry.ofIcon(new Owner(NodeIcons.SERVLET_ICON), 
                "Servlet invocation", 
                "Servlet invocations are intercepted and marked specially in the call tree even if the servlet class is not profiled." + nodes));
        
        section.addEntry(LegendEntry.ofIcon(new Owner(NodeIcons.JSP_ICON), 
                "JSP invocation", 
                "JSP invocations are intercepted and marked specially in the call tree. The path of the JSP is displayed by the node with the implementation class in brackets." + nodes));
        
        section.addEntry(LegendEntry.ofIcon(new Owner(NodeIcons.EJB_ICON), 
                "EJB invocation", 
                "EJB invocations are intercepted and marked specially in the call tree even if the EJB class is not profiled. The original class name is shown by the node with the proxy class name in brackets." + nodes));
        
        section.addEntry(LegendEntry.ofIcon(new Owner(NodeIcons.RMI_ICON), 
                "RMI invocation", 
                "Both incoming and outgoing RMI invocations are intercepted and marked specially in the call tree even if the corresponding classes are not profiled. For <b>outgoing calls</b>, the remote interface name is shown by the node with the proxy class name in brackets. <b>Incoming calls</b> also split the call tree." + nodes));
        
        section.addEntry(LegendEntry.ofIcon(new Owner(NodeIcons.WEB_SERVICE_ICON), "Web service invocation", 
                "<b>Outgoing</b> web service calls of supported implementations are intercepted and marked specially in the call tree even if the corresponding classes are not profiled. The endpoint implementation class name is shown by the node with the proxy class name in brackets. <b>Incoming calls</b> are handled by URL splitting and not by this node type." + nodes));
    }

    
    /**
     * Titles and texts are built from the level's display name, so they change with the
     * aggregation level. The entries differ in the two boolean flags given to Owner: (false,
     * false), (false, true) and (true, false).
     */
    private void addNodeHelp(LegendSection section, AllocationSummary level) {
        section.addEntry(LegendEntry.ofIcon(new Owner(level, false, false), 
                "Profiled " + level.getDisplayName() + " node", 
                "The basic call-stack related building block for the tree. Different granularities are available by changing the <b>aggregation level</b>. Call stacks are merged, so each node can be called many times as shown by the invocation count."
                + "<p>The node is profiled, i.e. ZendeNo is <b>tracking entry and exit</b> for all calls.")
                .withOrder(BRIDGE_PRIORITY));

        section.addEntry(LegendEntry.ofIcon(new Owner(level, false, true), "Unprofiled " + level.getDisplayName() + " node", 
                "The " + level.getDisplayName() + " is not profiled. ZendeNo measures calls into unprofiled classes "
                + "and thread entry points, but only the first level is resolved."
                + "<p>The internal call structure is not visible until another profiled " + level.getDisplayName() + " is reached.")
                .withOrder(BRIDGE_PRIORITY));

        // capitalize and withArticle turn the display name into a title and an opening phrase.
        if (hasBridgeNodes())
            section.addEntry(LegendEntry.ofIcon(new Owner(level, true, false), StringUtil.capitalize(level.getDisplayName()) + " bridge node", 
                    StringUtil.capitalize(StringUtil.withArticle(level.getDisplayName())) + " node where <b>no allocations were recorded</b>, but that has to be inserted in order to complete "
                    + "the profiled call stack to " + StringUtil.withArticle(level.getDisplayName()) + " where allocations <b>were</b> recorded."
                    + "<p>If \"Cumulate allocations\" has been enabled in the view settings, these bridge nodes will show the sum of "
                    + "all allocations in descendant nodes.")
                    .withOrder(BRIDGE_PRIORITY));
    }
    
    /**
     * Unlike the other helpers, both entries here use the raw ImageIcons rather than an Owner. The
     * second text embeds the container icon as an inline HTML image.
     */
    private void addPayloadHelp(LegendSection section) {
        section.addEntry(LegendEntry.ofIcon(ANNOTATION_CONTAINER_ICON, "Probe payload container", 
                "Payloads of probes are <b>grouped together</b> by their type." +
        		"<p>For example, there will be one node named \"" + ProbeType.JDBC.getDisplayName() + "\" " 
                + "and another named \"" + ProbeType.SOCKET.getDisplayName() + "\" "
                + "if both " + ProbeType.JDBC + " and " + ProbeType.SOCKET + " probes are recording data."
                + "<p>Nodes of this type are <b>only</b> added in places <b>where payloads were recorded</b>. Due to filters, "
                + "the actual origin may be different from the parent node."));

        section.addEntry(LegendEntry.ofIcon(ANNOTATION_ICON, "Probe payload", 
                "A probe payload represents <b>high-level data</b> captured by a probe."
                + "<p>For example, the " + ProbeType.JDBC + " probe records the SQL statements of JDBC operations. "
                + "Payload nodes are always contained in " + SwingHelper.htmlImageTag(ANNOTATION_CONTAINER_ICON)
                + "<b>payload container nodes</b>, so that all payloads of the same type are grouped together."
                + "<p>Payload numbers are <b>capped</b> on a per-call stack per-thread basis, and older payloads are consolidated into "
                + "a \"Previous\" payload node when the cap is exceeded. The cap can be configured in the profiling settings."));
    }
    
    @Override
    public void highlight(DefaultMutableTreeNode treeNode, Set generated) {
        // getIcon returns the icon last set by getTreeCellRendererComponent, so the result depends
        // on which cell was rendered last.
        Icon icon = getIcon();
        // Icons that implement NodeHighlighter, such as CallTreeNodeIcon, add their own parts; any
        // other icon is added as a whole.
        if (icon instanceof NodeHighlighter)
            ((NodeHighlighter) icon).highlight(treeNode, generated);
        else
            generated.add(icon);
    }
    
    /**
     * Adds the fragment itself, not the label, when the last rendered text contains it; an empty
     * fragment always matches because String.contains("") is true.
     */
    protected void addIfTextMatches(String fragment, Set generated) {            
        if (getText().contains(fragment))
            generated.add(fragment);
    }
}
