/*
 * Tree cell renderer for the incoming reference tree. StringNode cells go to a CutoffNodeRenderer
 * and ReferenceTreeModel cells to an ObjectTreeCellRenderer. ReferenceNode cells are drawn here as
 * styled text with a composite icon: a state icon, plus a root or class marker. It also feeds the
 * tree legend with fixed icon entries when a section is added and reference type abbreviations
 * when one is selected; highlight reports the icons and type names of the most recently rendered
 * cell.
 */
package com.zendeno.frontend.heapwalker.outgoing.tree;

import com.welneria.framework.gui.CompositeIcon;
import com.welneria.framework.gui.StyledLabelUtil;
import com.jidesoft.swing.StyledLabelBuilder;
import com.jidesoft.tree.StyledTreeCellRenderer;
import com.zendeno.core.heap.ClassBase;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.core.heap.ReferenceEntry;
import com.zendeno.core.heap.ReferenceType;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.calltree.icon.NodeIcons;
import com.zendeno.frontend.tree.legend.LegendEntry;
import com.zendeno.frontend.tree.legend.LegendSection;
import com.zendeno.frontend.tree.legend.TreeLegendListener;
import com.zendeno.frontend.heapwalker.HeapWalkerView;
import com.zendeno.frontend.objectset.tree.CutoffNodeRenderer;
import com.zendeno.frontend.heapwalker.ui.panels.references.base.ReferenceHelp;

import java.awt.Component;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

public class ReferenceTreeCellRenderer extends StyledTreeCellRenderer implements TreeLegendListener
{
    /**
     * HTML text, used as the legend explanation for the cycle icon.
     */
    public static final String CYCLE_TOOLTIP =
        "An ancestor node further up in the tree is the <b>same object as this one</b>. " +
        "This creates a reference cycle. By following the same path further down, you " +
        "will reach an equivalent node again." +
        "<p>" + 
        "Reference cycles are better observed in the \"Graph\" view of the heap walker.";

    private static final Icon defaultIcon =
        Dialogs.loadIcon("incoming_default_16.png");
    private static final Icon singlePathIcon =
        Dialogs.loadIcon("incoming_single_path_16.png");
    private static final Icon cycleIcon =
        Dialogs.loadIcon("incoming_equivalent_ancestor_16.png");
    private static final Icon listIcon =
        Dialogs.loadIcon("incoming_list_16.png");
    private static final Icon rootIcon =
        Dialogs.loadIcon("root_16.png");
    private static final Icon classIcon =
        NodeIcons.CLASS_ICON;

    private HeapWalkerView tree;
    private DisplayOptions options;
    /**
     * One composite icon serves as the leaf, open and closed icon. customizeStyledLabel refills
     * its list for each cell, so it always holds the icons of the cell configured last.
     */
    private CompositeIcon iconSet;
    /**
     * Package-private so HierarchyAddTreeListener can add it to this renderer's parent container.
     */
    CutoffNodeRenderer pathRenderer;
    private ObjectTreeCellRenderer objectRenderer;
    /**
     * When set, every reference node shows the list icon instead of the cycle, GC-path or default
     * icon.
     */
    private boolean listMode = false;

    public ReferenceTreeCellRenderer(HeapWalkerView tree, DisplayOptions options)
    {
        this.tree = tree;
        this.options = options;

        iconSet = new CompositeIcon();
        iconSet.getIcons().add(defaultIcon);
        pathRenderer = new CutoffNodeRenderer();
        objectRenderer = new ObjectTreeCellRenderer(tree, options);

        setLeafIcon(iconSet);
        setOpenIcon(iconSet);
        setClosedIcon(iconSet);

        // Keeps pathRenderer in whatever container this renderer is added to.
        addHierarchyListener(new HierarchyAddTreeListener(this));
    }

    public void setListMode(boolean listMode)
    {
        this.listMode = listMode;
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean focus)
    {
        // Order matters: StringNode and ReferenceTreeModel are checked before the styled default path.
        if (value instanceof StringNode)
            return pathRenderer.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, focus);
        else if (value instanceof ReferenceTreeModel)
            return objectRenderer.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, focus);
        else
            return super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, focus);
    }

    // Nodes other than reference nodes get the default rendering.
    protected void customizeStyledLabel(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean focus)
    {
        List icons = iconSet.getIcons();

        // The list is cleared before the type check, so non-reference cells end up with an empty
        // composite icon.
        icons.clear();

        if (value instanceof ReferenceNode) {
            ReferenceNode node = (ReferenceNode)value;

            // State icon priority is list mode, then cycle, then GC path, then default. A cycle
            // node that is also on a GC path shows the cycle icon.
            if (listMode)
                icons.add(listIcon);
            else if (node.isCycle())
                icons.add(cycleIcon);
            else if (node.isInGcPath())
                icons.add(singlePathIcon);
            else
                icons.add(defaultIcon);

            // The item is the referring object; when it is null, the size and annotation are
            // skipped.
            ReferenceEntry reference = node.getReference();
            HeapObject src = reference.getItem();

            StringBuilder builder = new StringBuilder();
            builder.append(node.getDescription().getStyledText());
            // A second icon follows the state icon: root for GC root references, otherwise class
            // when the referring item is a class.
            if (reference.isGcRoot()) 
                icons.add(rootIcon);
            else if (src instanceof ClassBase) 
                icons.add(classIcon);
            
            // The size is appended in grey only for a non-root reference that has a referring
            // item, and only when details are on. Example: description "value" and size text 16
            // give "value {16:f:(128,128,128)}".
            if (src != null && !reference.isGcRoot() && this.options.showsDetails()) {
                builder.append(" {");
                builder.append(this.tree.getSizeText(src));
                builder.append(":f:(128,128,128)}");
            }
            
            // The annotation is escaped so markup characters in it are not read as style syntax;
            // root references can show one too.
            if (src != null) {
                String annotation = this.tree.getAnnotation(src);
                if (annotation != null) {
                    builder.append(" [");
                    builder.append(StyledLabelUtil.escape(annotation));
                    builder.append("]");
                }
            }

            clearStyleRanges();
            StyledLabelBuilder.setStyledText(this, builder.toString());
        }
        else
            super.customizeStyledLabel(tree, value, selected, expanded, leaf, row, focus);
    }

    public void onSectionAdded(LegendSection section)
    {
        // Legend entries, in order: the intro, then the default, cycle, GC-path, class and root
        // icons.
        ReferenceHelp.addIntro(section,
            "When you expand the node, you can follow <b>incoming reference chains</b> " +
            "towards this object.");

        section.addEntry(LegendEntry.ofIcon(
                defaultIcon,
                "Incoming reference",
                "A node with this icon has a reference to the parent node."));

        section.addEntry(LegendEntry.ofIcon(
                cycleIcon,
                "Reference cycle",
                CYCLE_TOOLTIP));

        section.addEntry(LegendEntry.ofIcon(
                singlePathIcon,
                "Incoming reference in path to GC root",
                "When you use the \"Show path to GC root\" action in the incoming reference " +
                "view, one or more paths to a GC root will be found and expanded. The nodes that " +
                "are expanded by that operation are shown with this icon." +
                "<p>" +
                "No other references on the same level are shown. To show the other references, " +
                "right-click this node and choose \"Show all incoming references\" from the " +
                "context menu."));

        section.addEntry(LegendEntry.ofIcon(
                NodeIcons.CLASS_ICON,
                "Class reference",
                "If a reference comes from a class object, such as from a static field or " +
                "from the constant pool of a class, this icon is shown next to the incoming " +
                "reference icon." +
                "<p>" +
                "Unless you have disposable class loaders, this is usually the end point " +
                "that is of interest to you when analyzing chains of incoming references."));

        section.addEntry(LegendEntry.ofIcon(
                rootIcon,
                "GC root",
                "An element that the garbage collector uses as a root for its mark and " +
                "sweep technique." +
                "<p>" +
                "Starting from the GC roots, the garbage collector follows references to " +
                "check which objects are strongly referenced by those roots. All other objects " +
                "are eligible for garbage collection."));
    }

    /**
     * Removing or changing a section needs no work here.
     */
    public void onSectionRemoved(LegendSection section)
    {
    }

    public void onSectionChanged(LegendSection section)
    {
    }

    public void onSectionSelected(LegendSection section)
    {
        // Types without a short name get no entry, and each call adds the entries to the given
        // section again.
        for (ReferenceType type : ReferenceType.values()) {
            if (type.getShortName() != null)
                section.addEntry(LegendEntry.ofText(type.getShortName(), type.getDescription(), type.getExplanation()));
        }
    }

    public void highlight(DefaultMutableTreeNode node, Set entries)
    {
        // Reads the icons and text left by the latest customizeStyledLabel call, so it must follow
        // the rendering of the node it describes.
        entries.addAll(iconSet.getIcons());

        String text = getText();
        for (ReferenceType type : ReferenceType.values()) {
            // A type counts as shown when its toString text appears anywhere in the rendered text;
            // its short name then goes into entries.
            if (type.getShortName() != null && text.contains(type.toString()))
                entries.add(type.getShortName());
        }
    }
}
