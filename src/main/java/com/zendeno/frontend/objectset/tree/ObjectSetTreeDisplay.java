/*
 * Supplies the tree display for the object set view: icons for top-level nodes, path keys that
 * identify nodes, mark handling, and the legend entries describing these nodes. An object node
 * that wraps a class object gets the class icon, other object nodes get the object icon, and any
 * other node gets none. Path keys and icons both read the heap item of an object node, and the
 * path key also depends on the view's current size setting.
 */
package com.zendeno.frontend.objectset.tree;

import com.welneria.framework.gui.treetable.ViewTreeTableModel;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.core.heap.RecordType;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.common.tree.view.AbstractTreeDisplay;
import com.zendeno.frontend.calltree.icon.CallTreeIconBase;
import com.zendeno.frontend.tree.legend.LegendEntry;
import com.zendeno.frontend.tree.legend.LegendSection;
import com.zendeno.frontend.heapwalker.shared.marks.ObjectMarks;

import java.util.ArrayList;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

public class ObjectSetTreeDisplay extends AbstractTreeDisplay
{
    private static final Icon OBJECT_ICON = Dialogs.loadIcon("object_16.png");
    private static final Icon CLASS_ICON = Dialogs.loadIcon("class_object_16.png");

    private ObjectSetView view;

    /**
     * The class legend text reuses objectTypes with each occurrence of "object" replaced by
     * "class"; replaceAll takes a regular expression, which here is plain text. The cutoff entry
     * is given order value 10.
     */
    public static void addLegend(LegendSection section, String objectTypes)
    {
        section.addEntry(LegendEntry.ofIcon(OBJECT_ICON, "Instance in current object set",
                "This node only occurs at the top-level and represents an instance in the current object set.<p>" + objectTypes));
        section.addEntry(LegendEntry.ofIcon(CLASS_ICON, "Class object in current object set",
                "This node only occurs at the top-level and represents an instance of type <tt>java.lang.Class</tt> that is part of the current object set.<p>" + objectTypes.replaceAll("object", "class")));
        section.addEntry(LegendEntry.ofIcon(CutoffNodeRenderer.CUTOFF_ICON, "Cutoff node",
                "In order to keep the UI responsive, ZendeNo only shows a small number of top-level objects.<p>" +
                "Clicking on the hyperlink in the node will add more top-level objects. The block size of the number of added instances " +
                "can be configured in the view settings.").withOrder(10));
    }

    public ObjectSetTreeDisplay(ObjectSetView view, ViewTreeTableModel model, TreeCellRenderer rend)
    {
        super(model, rend);
        this.view = view;
    }

    @Override
    protected void addPathKeys(Object tn, JTree tree, ArrayList path)
    {
        // Nodes other than object nodes add nothing to the path.
        if (tn instanceof ObjectNode)
            addNodeKey(((ObjectNode) tn).getHeapItem(), path);
    }

    protected void addNodeKey(HeapObject e, ArrayList path)
    {
        path.add(e);
        // Each object node adds exactly two keys. When sizes are hidden, the placeholder -1 takes
        // the size's slot, so a key recorded with sizes shown differs from one recorded with sizes
        // hidden.
        if (view.getDisplayOptions().isShowSizes())
            path.add(Long.valueOf(e.getSize()));
        else
            path.add(Long.valueOf(-1));
    }

    @Override
    protected Icon getNodeIcon(Object value)
    {
        if (value instanceof ObjectNode)
        {
            if (((ObjectNode) value).getHeapItem().getType() == RecordType.CONCRETE_CLASS)
                return CLASS_ICON;
            else
                return OBJECT_ICON;
        }
        return null;
    }

    @Override
    public void updateMarks(DefaultMutableTreeNode parent, Set markNodes)
    {
        super.updateMarks(parent, markNodes);
        // objects of this view are shown at the top level
        if (markNodes.remove(ObjectMarks.OBJECT_MARK))
        {
            markNodes.add(CallTreeIconBase.TOP_LEVEL_MARK);
        }
    }
}
