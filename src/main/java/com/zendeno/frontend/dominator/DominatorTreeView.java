/*
 * Shows the biggest objects of a heap walker object set by retained size as the top level of a
 * tree, and fills each node's children with the objects it dominates only when the node is first
 * expanded. screenShown takes the result from the heap walker cache, and setBiggestObjects builds
 * the top level from it. On expansion, treeWillExpand asks the loader for the dominated objects,
 * which handleResponse stores, and then for the references that hold them, which arrive through
 * addObjectReferences. The fields expandingNode and dominatedObjects carry this state between
 * those calls. Selection changes are passed on to the registered ChangeListeners and the loader's
 * actions.
 */
package com.zendeno.frontend.dominator;

import com.welneria.framework.gui.treetable.panel.PanelContext;
import com.zendeno.core.comm.response.DominatedSuccessorsResponse;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.core.heap.HeapReference;
import com.zendeno.core.heap.ReferenceType;
import com.zendeno.frontend.common.components.tabs.TabContext;
import com.zendeno.frontend.common.components.tabs.ViewMode;
import com.zendeno.frontend.common.tree.view.AbstractTreeDisplay;
import com.zendeno.frontend.heapwalker.BiggestObjectsResult;
import com.zendeno.frontend.heapwalker.HeapWalkerView;
import com.zendeno.frontend.heapwalker.outgoing.tree.OutgoingReferenceNode;
import com.zendeno.frontend.heapwalker.outgoing.tree.PlaceholderNode;
import com.zendeno.frontend.heapwalker.outgoing.tree.ReferenceNode;
import com.zendeno.frontend.heapwalker.references.AbstractReferenceView;
import com.zendeno.frontend.memory.heapwalker.views.references.outgoing.OutgoingTreeModel;
import com.zendeno.frontend.objectset.tree.ObjectNode;
import com.zendeno.frontend.objectset.tree.ObjectSetTreeDisplay;
import com.zendeno.frontend.objectset.tree.ObjectSetView;
import com.zendeno.frontend.shared.view.model.ReferenceKind;
import com.zendeno.frontend.tree.legend.TreeLegendListener;
import com.zendeno.frontend.views.heapwalker.context.HeapWalkerContext;
import com.zendeno.settings.display.SizeBarSettings;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * The biggest objects of the object set by retained size. Each object expands to the objects it
 * dominates, i.e. that would be freed with it; they are shown with the reference that holds them
 * or as transitive references.
 */
public class DominatorTreeView extends ObjectSetView implements TabContext, PanelContext, PanelContext.Tree, TreeWillExpandListener, TreeSelectionListener {
    /**
     * Passed as the limit argument of requestReferenceSet each time a node expands.
     */
    private static final int MAX_REFERENCES = 10000;

    private final DominatorOutgoingView renderer;
    private final ObjectSummaryModel model;
    private final ObjectSetTreeDisplay tree;
    private final DominatorTreeLoader loader;
    private final JLabel statusLabel = new JLabel(" ");
    private final List selectionListeners = new ArrayList();
    /**
     * Non-null only while treeWillExpand runs, so addObjectReferences can tell which node the
     * incoming references belong to.
     */
    private DefaultMutableTreeNode expandingNode;
    /**
     * Set by handleResponse and cleared before each request; it stays null when the response was
     * an error.
     */
    private List dominatedObjects;
    private boolean loaded;

    public DominatorTreeView(HeapWalkerView heapWalker, OutgoingTreeModel outgoingModel) {
        super(heapWalker, HeapWalkerView.SCREEN_BIGGEST, "Biggest Objects");
        renderer = new DominatorOutgoingView(heapWalker, outgoingModel);
        model = new ObjectSummaryModel(this);
        // The tree reports expansions and selections back to this view, which implements both
        // listener interfaces.
        tree = new ObjectSetTreeDisplay(this, model, renderer);
        tree.setName("biggestObjects");
        tree.addTreeWillExpandListener(this);
        tree.addTreeSelectionListener(this);
        loader = new DominatorTreeLoader(this);
        initTreeActions();
        setLayout(new BorderLayout());
        add(statusLabel, BorderLayout.NORTH);
        add(new DominatorTreeTab(this), BorderLayout.CENTER);
        add(new HeapPercentagePanel(this), BorderLayout.SOUTH);
    }

    public AbstractTreeDisplay getTreeDisplay() {
        return tree;
    }

    public AbstractReferenceView getReferenceView() {
        return loader;
    }

    protected TreeLegendListener getLegendListener() {
        return renderer;
    }

    public ViewMode getDisplayMode() {
        return ViewMode.TREE;
    }

    public HeapWalkerContext getContext() {
        return getReferenceGraph();
    }

    public SizeBarSettings getSizeBarSettings() {
        return getHeapWalker().getSessionFrame().getSession().getSizeBarSettings();
    }

    ////////////////////////////////////////////////////////////////////////
    // screen

    public void objectSetChanged() {
        ((DefaultMutableTreeNode)model.getRoot()).removeAllChildren();
        model.reload();
        // With loaded false, the next screenShown rebuilds the top level from the cache.
        loaded = false;
        statusLabel.setText(" ");
    }

    public void screenShown() {
        if (!loaded) {
            // A null result leaves loaded false, so each later screenShown checks the cache again
            // until the objects are there.
            BiggestObjectsResult result = getHeapWalker().getCache().getBiggestObjects(ReferenceKind.RETAINED);
            if (result == null) {
                statusLabel.setText("Calculating the biggest objects ...");
            } else {
                setBiggestObjects(result);
            }
        }
    }

    /**
     * Shows the biggest objects as the top level of the tree.
     */
    public void setBiggestObjects(BiggestObjectsResult result) {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode)model.getRoot();
        root.removeAllChildren();
        for (Iterator i = result.objects.iterator(); i.hasNext(); ) {
            HeapObject object = (HeapObject)i.next();
            // Each object is registered in the context's object cache before its node is added.
            getContext().getObjectCache().register(object);
            root.add(new DominatorTreeNode(object, model));
        }
        result.summary = model;
        model.reload();
        loaded = true;
        // An empty result still counts as loaded; only the status text changes.
        statusLabel.setText(result.objects.isEmpty() ? "The object set has no objects with retained sizes." : "The biggest objects by retained size:");
    }

    public JComponent getHostView() {
        return this;
    }

    public JComponent getTabContent() {
        return tree;
    }

    ////////////////////////////////////////////////////////////////////////
    // dominator tree

    /**
     * Loads the objects dominated by an object when its node expands.
     */
    public void treeWillExpand(TreeExpansionEvent event) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)event.getPath().getLastPathComponent();
        HeapObject object = node instanceof ObjectNode ? ((ObjectNode)node).getItem() : node instanceof ReferenceNode ? ((ReferenceNode)node).getObject() : null;
        // A node is loaded only while its single child is a PlaceholderNode. Once expanded, even
        // with no dominated objects, it never loads again.
        if (object == null || node.getChildCount() != 1 || !(node.getChildAt(0) instanceof PlaceholderNode)) {
            return;
        }
        // The placeholder is removed first. If the loader finds nothing, the node is left with no
        // children.
        node.removeAllChildren();
        expandingNode = node;
        dominatedObjects = null;
        try {
            // dominatedObjects is read right after this call, so a list is only used if
            // handleResponse ran before the call returned.
            loader.findPathToRoot(object);
            if (dominatedObjects != null && !dominatedObjects.isEmpty()) {
                Set ids = new HashSet(getHeapWalker().getObjectIds(dominatedObjects));
                // References from the object to the dominated ids come back through
                // addObjectReferences, which adds a node with the real reference for each match.
                loader.requestReferenceSet(object, ids, MAX_REFERENCES, 0);
                for (Iterator i = dominatedObjects.iterator(); i.hasNext(); ) {
                    HeapObject dominated = (HeapObject)i.next();
                    if (findChild(node, dominated) == null) {
                        // Dominated objects that no reference matched get a reference of type
                        // UNKNOWN with index -1.
                        node.add(new OutgoingReferenceNode(dominated, new HeapReference(object, ReferenceType.UNKNOWN, -1), getContext()));
                    }
                }
            }
        } finally {
            // Clearing this in finally makes addObjectReferences ignore any call after the
            // expansion, even if loading threw.
            expandingNode = null;
        }
    }

    public void treeWillCollapse(TreeExpansionEvent event) {
    }

    /**
     * A linear scan that matches ReferenceNode children by object id and skips other node types.
     * It returns null when there is no match.
     */
    private static ReferenceNode findChild(DefaultMutableTreeNode node, HeapObject object) {
        for (int i = 0; i < node.getChildCount(); i++) {
            if (node.getChildAt(i) instanceof ReferenceNode && ((ReferenceNode)node.getChildAt(i)).getObject().getObjectId() == object.getObjectId()) {
                return (ReferenceNode)node.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Takes the dominated objects of the expanding node.
     */
    public void handleResponse(DominatedSuccessorsResponse response) {
        // An error keeps dominatedObjects null, so the expanding node gets no children.
        dominatedObjects = response.isError() ? null : response.getItems();
    }

    /**
     * Adds a dominated object of the expanding node with the reference that holds it.
     */
    public void addObjectReferences(HeapReference reference, HeapObject target) {
        // Drops references that arrive outside an expansion or without a target, and targets that
        // already have a child, so each dominated object appears once.
        if (expandingNode == null || target == null || dominatedObjects == null || findChild(expandingNode, target) != null) {
            return;
        }
        // Only targets that are in the dominated list are added; references to other objects are
        // ignored.
        for (Iterator i = dominatedObjects.iterator(); i.hasNext(); ) {
            HeapObject dominated = (HeapObject)i.next();
            if (dominated.getObjectId() == target.getObjectId()) {
                expandingNode.add(new NonExpandableDominatorNode(dominated, reference, getContext()));
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////
    // detail panel

    public PanelContext.Tree getTree() {
        return this;
    }

    /**
     * The top-level node of the selection, or the root without a selection.
     */
    public Object getSelectedNode() {
        TreePath path = tree.getSelectionPath();
        // A path count above 1 means a node below the root is selected. Component 1 is its
        // top-level ancestor, e.g. root/A/B/C gives A.
        return path != null && path.getPathCount() > 1 ? path.getPathComponent(1) : model.getRoot();
    }

    public void addSelectionListener(ChangeListener listener) {
        selectionListeners.add(listener);
    }

    public void valueChanged(TreeSelectionEvent e) {
        // One event object is shared by all listeners, and they are called in the order they were
        // added.
        ChangeEvent event = new ChangeEvent(this);
        for (Iterator i = selectionListeners.iterator(); i.hasNext(); ) {
            ((ChangeListener)i.next()).stateChanged(event);
        }
        // The loader's actions are updated after the listeners, from the objects of the current
        // selection.
        loader.updateActions(getObjectList());
    }
}
