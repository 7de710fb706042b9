/*
 * Subclasses supply the tree display, the reference view and the legend listener, and must call
 * initTreeActions once their tree exists. Until then the expand and collapse getters return null.
 * The selection is read from the tree's selected paths each time it is needed and turned into
 * reference entries, which getSelection and getCodeLocation use. The sort order is fixed, and the
 * legend is built fresh on each request from a section named after the screen.
 */
package com.zendeno.frontend.objectset.tree;

import com.zendeno.config.heap.ViewSettings;
import com.zendeno.core.heap.CodeLocation;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.frontend.calltree.icon.TreeView;
import com.zendeno.frontend.common.tree.view.AbstractTreeDisplay;
import com.zendeno.frontend.context.FrontendContext;
import com.zendeno.frontend.heapwalker.HeapWalkerView;
import com.zendeno.frontend.heapwalker.references.AbstractReferenceView;
import com.zendeno.frontend.heapwalker.references.Owner;
import com.zendeno.frontend.heapwalker.references.ReferenceEntry;
import com.zendeno.frontend.tree.action.CollapseAction;
import com.zendeno.frontend.tree.action.ExpandLevelsAction;
import com.zendeno.frontend.tree.legend.LegendSection;
import com.zendeno.frontend.tree.legend.TreeLegend;
import com.zendeno.frontend.tree.legend.TreeLegendListener;
import com.zendeno.frontend.views.heapwalker.context.HeapWalkerContext;
import com.zendeno.frontend.views.heapwalker.frame.HeapWalkerScreen;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Action;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * A screen that shows the objects of the object set as a tree, sorted by their sizes. The tree
 * and the view controller are made by subclasses.
 */
public abstract class ObjectSetView extends HeapWalkerScreen implements Owner, TreeView {
    /**
     * Both fields stay null until initTreeActions runs.
     */
    private ExpandLevelsAction expandAction;
    private CollapseAction collapseAction;

    protected ObjectSetView(HeapWalkerView heapWalker, String screenName, String title) {
        super(heapWalker, screenName, title);
    }

    /**
     * The tree of the view.
     */
    public abstract AbstractTreeDisplay getTreeDisplay();

    public abstract AbstractReferenceView getReferenceView();

    /**
     * The renderer of the tree, which describes its rows in the legend.
     */
    protected abstract TreeLegendListener getLegendListener();

    /**
     * Installs the tree actions; subclasses call it once their tree exists.
     */
    protected void initTreeActions() {
        // Both actions are bound to the same tree display and then enabled explicitly.
        expandAction = new ExpandLevelsAction(this);
        expandAction.setTree(getTreeDisplay());
        collapseAction = new CollapseAction();
        collapseAction.setTree(getTreeDisplay());
        expandAction.setEnabled(true);
        collapseAction.setEnabled(true);
    }

    public boolean isSortInverted() {
        return false;
    }

    /**
     * Objects are sorted by size.
     */
    public int getSortColumn() {
        // A fixed column index, not read from the view settings; isSortInverted is likewise fixed
        // at false.
        return 1;
    }

    public ViewSettings getViewSettings() {
        // The settings belong to the session that the heap walker's frame holds, not to this
        // screen.
        return getHeapWalker().getSessionFrame().getSession().getHeapWalkerSettings();
    }

    public HeapWalkerContext getReferenceGraph() {
        // Despite the name, this returns the heap walker's context; getUseSelectedAction reads its
        // show-selected action from it.
        return getHeapWalker().getWalkerContext();
    }

    public ObjectSetView getDisplayOptions() {
        return this;
    }

    /**
     * Text shown in brackets after an object, or null.
     */
    public String getSecondaryText(HeapObject object) {
        return getHeapWalker().getAnnotation(object);
    }

    public boolean isShowSizes() {
        return true;
    }

    public Action getUseSelectedAction() {
        return getReferenceGraph().getShowSelectedAction();
    }

    public Action getExpandAction() {
        return expandAction;
    }

    public Action getCollapseAction() {
        return collapseAction;
    }

    public Action getViewSettingsAction() {
        return getHeapWalker().getFrame().getViewOptionsAction();
    }

    /**
     * The selected rows as reference entries.
     */
    public List getObjectList() {
        // A new list is built on every call, so changes the caller makes to it do not affect the
        // tree.
        List entries = new ArrayList();
        TreePath[] paths = getTreeDisplay().getSelectionPaths();
        // getSelectionPaths may return null when nothing is selected; the loop then does not run,
        // and the result is an empty list.
        for (int i = 0; paths != null && i < paths.length; i++) {
            Object node = paths[i].getLastPathComponent();
            // An object row gives an entry with a null reference, while a reference row keeps its
            // reference. Rows of any other node type are skipped, so selecting one object row and
            // one placeholder row gives one entry.
            if (node instanceof ObjectNode) {
                entries.add(new ReferenceEntry(((ObjectNode)node).getItem(), null));
            } else if (node instanceof com.zendeno.frontend.heapwalker.outgoing.tree.ReferenceNode) {
                com.zendeno.frontend.heapwalker.outgoing.tree.ReferenceNode referenceNode = (com.zendeno.frontend.heapwalker.outgoing.tree.ReferenceNode)node;
                entries.add(new ReferenceEntry(referenceNode.getObject(), referenceNode.getReference()));
            }
        }
        return entries;
    }

    public List getSelection() {
        return getObjectList();
    }

    public void refreshTree() {
        getTreeDisplay().repaint();
    }

    public CodeLocation getCodeLocation() {
        List entries = getObjectList();
        // A location is returned only when exactly one entry is selected. None or two entries give
        // null, and so does an entry whose object is null or has no source.
        HeapObject object = entries.size() == 1 ? ((ReferenceEntry)entries.get(0)).getObject() : null;
        return object != null ? object.getSource() : null;
    }

    ////////////////////////////////////////////////////////////////////////
    // tree view

    public void expandLevels(DefaultMutableTreeNode node) {
        // Expands the node and then each of its direct children, so two levels open. A node with
        // children C1 and C2 shows C1's and C2's children, but those grandchildren stay collapsed.
        JTree tree = getTreeDisplay();
        TreePath path = new TreePath(node.getPath());
        tree.expandPath(path);
        for (int i = 0; i < node.getChildCount(); i++) {
            // The child's path is built from the parent's path, so the child's own getPath is not
            // needed.
            tree.expandPath(path.pathByAddingChild(node.getChildAt(i)));
        }
    }

    public FrontendContext getParentFrame() {
        return getHeapWalker().getFrame();
    }

    public TreeLegend getTreeLegend() {
        // The subclass's legend listener fills the section, which is titled after the screen; a
        // new legend is built on every call.
        LegendSection section = new LegendSection(getScreenTitle());
        getLegendListener().onSectionAdded(section);
        return new TreeLegend().addSection(section);
    }

    public Set getLegendHighlightValues() {
        Set values = new HashSet();
        // Only the first selected path is used, and with no selection the set comes back empty.
        TreePath path = getTreeDisplay().getSelectionPath();
        if (path != null) {
            getTreeDisplay().updateMarks((DefaultMutableTreeNode)path.getLastPathComponent(), values);
        }
        return values;
    }
}
