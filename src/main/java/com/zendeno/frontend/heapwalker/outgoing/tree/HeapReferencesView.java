/*
 * Shows a heap object's references as a lazily loaded tree table. Top-level rows are heap objects
 * taken from the object cache in batches. Child rows are references fetched through a
 * ReferenceController, which hands its results back to addReference, addReferences or
 * addReferenceTree. New nodes go straight into the tree nodes, but their insertion events are
 * posted later on the event queue, one event per batch when batchMode is set. pendingNode must be
 * set by loadReferences or loadSelected before the controller delivers results, because it chooses
 * the parent for inserts. refreshTree, run when loading finishes, expands the collected nodes and
 * clears pendingNode.
 */
package com.zendeno.frontend.heapwalker.outgoing.tree;

import com.welneria.framework.gui.labels.LabelProvider;
import com.welneria.framework.gui.nodes.NodeActionEvent;
import com.welneria.framework.gui.nodes.NodeActionListener;
import com.welneria.framework.gui.nodes.NodeActionSupport;
import com.welneria.framework.gui.treetable.TreeTableModel;
import com.welneria.framework.gui.treetable.TreeTableRenderer;
import com.welneria.framework.util.StringUtil;
import com.zendeno.config.heap.HeapWalkerSettings;
import com.zendeno.config.heap.ViewSettings;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.core.heap.Reference;
import com.zendeno.core.heap.ReferenceEntry;
import com.zendeno.core.heap.ReferenceChain;
import com.zendeno.core.heap.ReferenceType;
import com.zendeno.core.heap.SortOrder;
import com.zendeno.frontend.SessionFrame;
import com.zendeno.frontend.ui.table.columns.ColumnHeader;
import com.zendeno.frontend.ui.table.columns.ColumnUtil;
import com.zendeno.frontend.ui.table.model.ColumnConfiguration;
import com.zendeno.frontend.ui.table.model.ColumnValueProvider;
import com.zendeno.frontend.ui.tree.unit.SizeUnitKind;
import com.zendeno.frontend.export.SizeRenderer;
import com.zendeno.frontend.views.memory.base.MemoryView;
import com.zendeno.frontend.views.memory.events.IndexEvent;
import com.zendeno.frontend.heapwalker.HeapWalkerView;
import com.zendeno.frontend.views.memory.heapwalker.ToolbarItem;
import com.zendeno.frontend.heapwalker.references.AbstractReferenceView;
import com.zendeno.frontend.heapwalker.references.ReferenceViewControls;
import com.zendeno.frontend.views.memory.heapwalker.references.base.ReferenceRow;
import com.zendeno.frontend.views.memory.heapwalker.references.base.ReferenceRowFilter;
import com.zendeno.frontend.views.memory.heapwalker.references.base.ReferenceTreeModelBase;
import com.zendeno.frontend.views.memory.heapwalker.references.base.ReferenceTreeViewBase;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public abstract class HeapReferencesView extends ReferenceTreeViewBase implements ReferenceViewControls {
    public static final int DEFAULT_COLUMN_WIDTH = 150;
    public static final int ALLOCATION_TIME_COLUMN_WIDTH = 100;
    public static final int SHALLOW_SIZE_COLUMN = 2;
    public static final int ALLOCATION_TIME_COLUMN = 3;

    /**
     * Object-set version recorded at the last load or index selection, or -1 after a reset;
     * dataChanged reloads only when the current version differs.
     */
    private int cachedTotal = -1;
    /**
     * True while refreshTree expands nodes itself, so nodeWillExpand returns at once instead of
     * fetching references again.
     */
    private boolean suppressExpansion;
    /**
     * True while nodeWillExpand refills a node; insertReference then posts no per-node insertion
     * event.
     */
    private boolean batchingInserts;
    /**
     * Cleared by refreshTree; while it is null, getInsertParent falls back to the root's first
     * child.
     */
    private HeapObjectNode pendingNode; // the node, the current reference will be inserted into
    private JButton prevButton;
    private JButton nextButton;
    /**
     * IndexMarkers, sorted, giving the final child positions inserted during one batch; they
     * become a single nodesWereInserted event.
     */
    private List pendingIndices = new ArrayList();
    private boolean batchMode;
    /**
     * Reference nodes added along a path to a GC root that refreshTree should expand before it
     * clears the set.
     */
    private Set nodesToExpand = new HashSet();
    /**
     * Number of top-level objects already under the root; each new list is appended starting at
     * this index.
     */
    private int loadedCount;

    public HeapReferencesView(HeapWalkerView walker) {
        super(walker);
        setTitle("Heap walker - " + StringUtil.capitalize(getTitle()) + " References");
    }

    public HeapWalkerView getFrontendTab() {
        return (HeapWalkerView) super.getContainer();
    }

    protected abstract ReferenceController createController();

    protected abstract ReferenceNode createReferenceNode(Reference reference, HeapObject p);

    @Override
    protected int getInitialSortColumn() {
        return -1;
    }

    @Override
    protected void setupComponents() {
        super.setupComponents();

        SizeRenderer renderer = getTreeTable().getSizeRenderer();
        renderer.setShowPercentage(false);
        renderer.setShowBar(false);

        // Activating a "load more" row: a null type means the row sits under the root and more
        // top-level objects are needed; otherwise the next batch of that object's references is
        // loaded.
        NodeActionSupport.install(getTreeTable(), new NodeActionListener() {
            @Override
            public void nodeActivated(NodeActionEvent e) {
                HeapObjectNode node = ((AddNodesNode) e.getNode()).getType();
                if (node == null) {
                    reloadFromOffset();
                } else {
                    loadChildren(node);
                }
            }
        });

        prevButton = getPreviousAction().createButton(false);
        nextButton = getNextAction().createButton(false);
    }

    /**
     * The node's depth holds the count of references not yet loaded. With count 250, batch 100 and
     * depth 150, depth becomes 50 and offset is 250 - 150 = 100, so references 100..199 are
     * requested and a "more" row for 50 is appended.
     */
    private void loadChildren(HeapObjectNode node) {
        // The old "more" row is removed first, so the new one (if any) ends up as the last child.
        removeLoadMoreNodes(node);
        try {
            beginUpdate();

            int count = getController().count(node.getObject());

            int start = getStats().getBatchSize();
            int end = node.getDepth();
            node.setDepth(Math.max(0, end - start));

            int offset = count - end;
            loadReferences(node, start, offset);
        } finally {
            int depth = node.getDepth();
            if (depth > 0) {
                getTreeModel().insertNodeInto(new MoreInstancesNode(depth, node, getTreeModel(), this), node, node.getChildCount());
            }
            endUpdate();
        }
    }

    private void removeLoadMoreNodes(HeapObjectNode node) {
        for (int i = node.getChildCount() - 1; i >= 0; i--) {
            DefaultMutableTreeNode childAt = (DefaultMutableTreeNode) node.getChildAt(i);
            if (childAt instanceof MoreInstancesNode) {
                getTreeModel().removeNodeFromParent(childAt);
            }
        }
    }

    /**
     * Asks the cache for everything already shown plus one batch (100 loaded, batch 100 gives
     * 200), and setReferences appends only the part past loadedCount.
     */
    protected void reloadFromOffset() {
        int limit = loadedCount + getStats().getBatchSize();
        setReferences(getHeapContext().getObjectCache().load(limit, getSortOrder(), isSortInverted()));
    }

    /**
     * Inverse of sortOrderCode: the sort column index selects the cache order; any column not
     * listed throws with the column index as the message.
     */
    private SortOrder getSortOrder() {
        int code = getSortColumn();
        switch (code) {
            case -1:
                return SortOrder.UNSORTED;
            case 1:
                return SortOrder.RETAINED_SIZE;
            case 2:
                return SortOrder.SHALLOW_SIZE;
            case 3:
                return SortOrder.ALLOCATION_TIME;
        }
        throw new RuntimeException(String.valueOf(code));
    }

    @Override
    public boolean isSortableColumn(int i) {
        // Column 0, the tree column, is never sortable.
        return super.isSortableColumn(i) && i != 0;
    }

    /**
     * A null list resets counters and the tree. Otherwise the list is registered with the cache,
     * and only when it is at least as long as what is shown are the new objects appended as
     * top-level rows.
     */
    public void setReferences(List list) {
        if (list != null) {
            getHeapContext().getObjectCache().register(list);

            if (list.size() >= loadedCount) {
                cachedTotal = getTotalCount();

                DefaultMutableTreeNode root = getRootNode();

                // remove "Loading nodes" node:
                boolean loadMoreNodeShown = removeTrailingPlaceholder(root);

                for (int i = loadedCount; i < list.size(); i++) {
                    HeapObject o = (HeapObject) list.get(i);
                    root.add(new ReferenceTreeModel(o, getTreeModel()));
                }

                if (loadMoreNodeShown) {
                    int length = list.size() - loadedCount;
                    int[] childIndices = new int[length];
                    for (int i = 0; i < length; i++) {
                        // For example loadedCount 100 and a list of 200 give indices 100..199.
                        childIndices[i] = loadedCount + i;
                    }
                    getTreeModel().nodesWereInserted(root, childIndices);
                }

                loadedCount = list.size();

                // If the object set holds more than was loaded, a "load more" row with a null
                // parent is added; activating it calls reloadFromOffset.
                int total = getHeapContext().getObjectSet().getSize();
                if (loadedCount < total) {
                    // add "Load more" message:
                    int remaining = total - loadedCount;
                    root.add(new MoreInstancesNode(remaining, null, getTreeModel(), this));
                    if (loadMoreNodeShown) {
                        getTreeModel().nodesWereInserted(root, new int[]{root.getChildCount() - 1});
                    }
                }

                // When no placeholder was removed, the root gets a structure change and is
                // expanded; otherwise the events above already describe the change.
                refreshTree(!loadMoreNodeShown);

                HeapWalkerView walker = getFrontendTab();
                walker.setDataLoaded(true);
                walker.setSelectionAvailable(false);
            }
        } else {
            cachedTotal = -1;
            loadedCount = 0;
            resetTree();
        }
    }

    /**
     * Removes the root's last child only when it is a StringNode and reports whether it did.
     */
    private boolean removeTrailingPlaceholder(DefaultMutableTreeNode root) {
        int n = root.getChildCount();
        if (n > 0) {
            DefaultMutableTreeNode lastChild = (DefaultMutableTreeNode) root.getChildAt(n - 1);
            if (lastChild instanceof StringNode) {
                getTreeModel().removeNodeFromParent(lastChild);
                return true;
            }
        }
        return false;
    }

    @Override
    public void reset(boolean b) {
        cachedTotal = -1;
        loadedCount = 0;
        getController().resetSelection();
        setReferences(null);
    }

    @Override
    public void resetTree() {
        super.resetTree();
        setTreeModel(createTreeModel());
    }

    @Override
    public void reload() {
        reloadFromOffset();
    }

    @Override
    public void indexPreviewed(IndexEvent e) {
        previewIndex(e.getValue());
    }

    /**
     * Records the current version so the next dataChanged does not reload for this selection
     * alone.
     */
    @Override
    public void indexSelected(IndexEvent e) {
        selectIndex(e.getValue());
        cachedTotal = getTotalCount();
    }

    @Override
    public void dataChanged() {
        if (cachedTotal != getTotalCount()) {
            getFrontendTab().setDataLoaded(false);
            selectIndex(-1);
            reloadFromOffset();
        }
    }

    @Override
    public void setActive(boolean b) {
        // The selector and navigation buttons live in toolbar containers, so their parents are
        // shown or hidden with this view.
        getViewSelector().getParent().setVisible(b);
        prevButton.getParent().setVisible(b);
        nextButton.getParent().setVisible(b);

        if (b) {
            getFrontendTab().setSelectionAvailable(hasSelection());
            updateControls();
        }
    }

    @Override
    public void viewShown() {
    }

    @Override
    public Action getClipboardAction() {
        return getController().getCopyAction();
    }

    @Override
    public void populatePopupMenu(JPopupMenu popupMenu) {
        getController().addMenuItems(popupMenu);
    }

    @Override
    public boolean hasToolbar() {
        return true;
    }

    @Override
    public void addNavigationComponents(Box box) {
    }

    @Override
    public void addToolbarComponents(Box north) {
        north.add(new ToolbarItem(getViewSelector()));
        north.add(new ToolbarItem(prevButton));
        north.add(new ToolbarItem(nextButton));
    }

    @Override
    public void viewActivated() {
    }

    @Override
    public void viewDeactivated() {
    }

    @Override
    public void focusView() {
        getTreeTable().requestTreeFocus();
    }

    public ReferenceController getController() {
        return (ReferenceController) super.getViewController();
    }

    @Override
    protected ReferenceTreeModelBase createTreeModel() {
        return new ReferenceRoot(this);
    }

    /**
     * The child row is built on the parent row's reference model, so the parent must be a
     * ReferenceTreeModel.
     */
    protected ReferenceRow createChildRow(HeapObject p, ReferenceRow parent) {
        return new ReferenceTreeModel(p, ((ReferenceTreeModel) parent).getReferenceModel());
    }

    @Override
    protected ReferenceRowFilter createRowFilter() {
        return null;
    }

    @Override
    protected int getTreeColumnWidth() {
        return 400;
    }

    @Override
    protected int getDefaultColumnWidth() {
        return 100;
    }

    /**
     * The owner must be a SessionFrame; the batch size used throughout this view comes from these
     * session settings.
     */
    public HeapWalkerSettings getStats() {
        return ((SessionFrame) getOwner()).getSession().getHeapWalkerSettings();
    }

    /**
     * With forceStructureChange the whole root is rebuilt and expanded. Otherwise pendingNode and
     * the nodes collected from a GC-root path are expanded with suppressExpansion set, so no fetch
     * is triggered. pendingNode is cleared in both cases.
     */
    public void refreshTree(boolean forceStructureChange) {
        if (forceStructureChange) {
            DefaultMutableTreeNode root = getRootNode();
            getTreeModel().nodeStructureChanged(root);
            expandNode(root);
        } else if ((pendingNode != null) || (nodesToExpand.size() > 0)) {
            suppressExpansion = true;

            if (pendingNode != null) {
                expandNode(pendingNode);
            }

            try {
                for (Iterator iterator = nodesToExpand.iterator(); iterator.hasNext();) {
                    ReferenceNode node = (ReferenceNode) iterator.next();
                    expandNode(node);
                }
            } finally {
                suppressExpansion = false;
                nodesToExpand.clear();
            }
        }

        pendingNode = null;

        updateControls();
    }

    private void expandNode(DefaultMutableTreeNode node) {
        getTreeTable().expandPath(new TreePath(node.getPath()));
    }

    @Override
    protected boolean nodeWillExpand(HeapObjectNode node, boolean b, TreeExpansionEvent e) throws ExpandVetoException {
        // Expansions started by refreshTree must not fetch again.
        if (suppressExpansion) {
            return false;
        }
        // Data is fetched when the node still holds a placeholder, or when all its children only
        // mark a GC-root path, so that expanding it replaces the partial path with the first
        // batch.
        boolean allChildrenMarked = allChildrenMarked(node);
        boolean fetchData = node.hasPlaceholderChild() || allChildrenMarked;
        int start = getStats().getBatchSize();
        int count = getController().count(node.getObject());

        if (fetchData) {
            // Depth becomes the count left after the first batch: count 250 with batch 100 leaves
            // 150, while count 30 leaves 0 and no "more" row.
            node.setDepth(Math.max(0, count - start));
            node.removeAllChildren();
            batchingInserts = true;
        }
        if (fetchData) {
            try {
                // b decides whether this expansion brackets its inserts with beginUpdate and
                // endUpdate.
                if (b) {
                    beginUpdate();
                }

                // Offset 0: the first batch of this object's references.
                int requested = 0;
                loadReferences(node, start, requested);
            } finally {
                int depth = node.getDepth();
                if (depth > 0) {
                    node.addChild(new MoreInstancesNode(depth, node, getTreeModel(), this));
                }

                if (b) {
                    endUpdate();
                }

                batchingInserts = false;
                // Only when path-marked children were replaced is a structure change fired for the
                // node.
                if (allChildrenMarked) {
                    ((DefaultTreeModel) getTreeTable().getModel()).nodeStructureChanged(node);
                }
            }
        }
        // Always returns false, whether or not data was fetched.
        return false;
    }

    /**
     * Sets pendingNode before the request so that the references the controller delivers are
     * inserted under this node; a node without an object requests nothing.
     */
    protected void loadReferences(HeapObjectNode node, int limit, int offset) {
        HeapObject obj = node.getObject();
        if (obj != null) {
            pendingNode = node;
            getController().requestReferences(obj, limit, offset);
        }
    }

    protected ReferenceRoot getTreeModel() {
        return (ReferenceRoot) getTreeTable().getModel();
    }

    /**
     * False for a node with no children or with any child that is not a ReferenceNode marked as
     * lying on a GC path.
     */
    public boolean allChildrenMarked(HeapObjectNode node) {
        if (node.getChildCount() == 0) {
            return false;
        }
        for (Enumeration enumeration = node.children(); enumeration.hasMoreElements();) {
            Object childNode = enumeration.nextElement();
            if (!(childNode instanceof ReferenceNode) || !((ReferenceNode) childNode).isInGcPath()) {
                return false;
            }
        }
        return true;
    }

    private DefaultMutableTreeNode getInsertParent() {
        // The fallback requires the root to have at least one child.
        return (pendingNode != null) ? pendingNode : (DefaultMutableTreeNode) getRootNode().getChildAt(0);
    }

    private DefaultMutableTreeNode getRootNode() {
        return (DefaultMutableTreeNode) getTreeModel().getRoot();
    }

    /**
     * Inserts the given references below the current insert parent and fires a single insertion event for them.
     *
     * @param refs the list of references
     * @param o    the object passed on to the created reference nodes
     */
    public void addReferences(Collection refs, HeapObject o) {
        // In batch mode insertNodeLater only records indices, and flushInserts fires them all as
        // one event.
        batchMode = true;
        pendingIndices.clear();

        try {
            for (Iterator iterator = refs.iterator(); iterator.hasNext();) {
                Reference ref = (Reference) iterator.next();
                addReference(ref, o);
            }

            flushInserts();
        } finally {
            batchMode = false;
        }
    }

    /**
     * Inserts one reference under the current insert parent. If the referenced object already
     * appears among the node's ancestors, the node is flagged as a cycle and its children are
     * removed.
     */
    public void addReference(Reference ref, HeapObject o) {
        ReferenceNode node = insertReference(ref, o, getInsertParent(), false);
        HeapObject refObject = node.getObject();
        if (refObject != null) {
            if (node.hasAncestorObject(refObject)) {
                node.setCycle(true);
                node.removeAllChildren();
            }
        }
    }

    /**
     * Returns the existing child if an equal reference is already present, and the new node
     * otherwise. inGcPath is true only for nodes added from a reference chain.
     */
    private ReferenceNode insertReference(Reference ref, HeapObject o, DefaultMutableTreeNode parent, boolean inGcPath) {
        ReferenceNode node = createReferenceNode(ref, o);
        getHeapContext().getObjectCache().register(getRowObject(node));

        node.setInGcPath(inGcPath);

        // The lone placeholder is removed before the scan so it is neither matched nor used as an
        // insert position.
        clearLoadingPlaceholder(parent);

        // an equal reference that is already present is reused
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            TreeNode child = parent.getChildAt(i);
            if (child instanceof ReferenceNode) {
                ReferenceNode other = (ReferenceNode) child;
                if (other.sameReferenceAs(node)) {
                    return other;
                }
            }
        }

        int index;
        // Skips primitive-data rows and reference rows that do not sort after the new node, and
        // stops at the first other row. For children [primitive, A, C, more] and A < B < C, B goes
        // to index 2, always ahead of a trailing "more" row.
        for (index = 0; index < childCount; index++) {
            TreeNode tn = parent.getChildAt(index);
            if (!(tn instanceof PrimitiveDataNode) && ((!(tn instanceof ReferenceNode)) || node.compareByReference((ReferenceNode) tn) < 0)) {
                break;
            }
        }

        parent.insert(node, index);

        // Skipped while nodeWillExpand refills a node.
        if (!batchingInserts) {
            insertNodeLater(parent, index);
        }

        return node;
    }

    /**
     * Acts only when a single PlaceholderNode is the sole child; the node is removed at once and
     * its removal event, at index 0, is posted later.
     */
    private void clearLoadingPlaceholder(DefaultMutableTreeNode parent) {
        boolean hasLoadingNode = (parent.getChildCount() == 1) && (parent.getChildAt(0) instanceof PlaceholderNode);
        if (hasLoadingNode) {
            final TreeNode removed = parent.getChildAt(0);
            parent.removeAllChildren();
            final DefaultMutableTreeNode node = parent;
            removeNodeLater(node, removed);
        }
    }

    private void removeNodeLater(final DefaultMutableTreeNode node, final TreeNode removed) {
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                getTreeModel().nodesWereRemoved(node, new int[]{0}, new Object[]{removed});
            }
        });
    }

    /**
     * Outside batch mode an event is posted for this one index. In batch mode every pending index
     * at or after the new one shifts up by one. Pending [2,5] with an insert at 2 becomes [2,3,6],
     * and with an insert at 4 it becomes [2,4,6].
     */
    private void insertNodeLater(final DefaultMutableTreeNode node, final int index) {
        if (batchMode) {
            // keep the indexes in the tree node consistent
            IndexMarker marker = new IndexMarker(index);
            int pos = Collections.binarySearch(pendingIndices, marker);
            if (pos < 0) {
                pos = -pos - 1;
            }

            for (int i = pos; i < pendingIndices.size(); i++) {
                IndexMarker marker2 = (IndexMarker) pendingIndices.get(i);
                marker2.increment();
            }
            pendingIndices.add(pos, marker);
        } else {
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    getTreeModel().nodesWereInserted(node, new int[]{index});
                }
            });
        }
    }


    /**
     * Walks the reference chain with an explicit stack instead of recursion. Each popped entry
     * inserts one level of children and pushes their sub-chains, and only the first entry counts
     * as the root level.
     */
    public void addReferenceTree(ReferenceChain refs, HeapObject obj) {
        Stack stack = new Stack();
        stack.push(new PendingExpansion(this, refs, obj, getInsertParent(), true));

        while (!stack.isEmpty()) {
            PendingExpansion exp = (PendingExpansion) stack.pop();
            addReferenceTreeLevel(stack, exp.getReferences(), exp.getObject(), exp.getParentNode(), exp.shouldExpand());
        }
    }


    private void addReferenceTreeLevel(Stack stack, ReferenceChain refs, HeapObject obj, DefaultMutableTreeNode parent, boolean rootLevel) {
        // Each level is its own batch: indices are collected for this parent only and fired as one
        // event at the end.
        batchMode = true;
        try {
            pendingIndices.clear();
            // An empty chain at the root level collapses the parent if it still shows only a
            // loading placeholder.
            if (rootLevel && refs.getChildCount() == 0) {
                boolean hasLoadingNode = (parent.getChildCount() == 1) && (parent.getChildAt(0) instanceof PlaceholderNode);
                if (hasLoadingNode) {
                    getTree().collapsePath(new TreePath(parent.getPath()));
                }
            } else {
                for (Iterator iterator = refs.childIterator(); iterator.hasNext();) {
                    ReferenceChain rp = (ReferenceChain) iterator.next();
                    Reference ref = rp.getReference();

                    ReferenceNode refNode = insertReference(ref, obj, parent, true);

                    // GC roots and, when the path finder stops at static fields, static-field
                    // references are not added for expansion; all other nodes on the path are.
                    boolean doExpand = ref.isGcRoot() || (getController().getPathFinder().stopsAtStaticFields() && ref.getType() == ReferenceType.STATIC_FIELD);
                    if (!doExpand) {
                        nodesToExpand.add(refNode);
                    }

                    // GC roots end a path. Any other reference is cast to ReferenceEntry, and its
                    // item becomes the object passed to the next level.
                    if (!ref.isGcRoot()) {
                        stack.push(new PendingExpansion(this, rp, ((ReferenceEntry) ref).getItem(), refNode, false));
                    }
                }
            }
        } finally {
            batchMode = false;
        }
        fireNodesInserted(parent);
    }

    private void flushInserts() {
        fireNodesInserted(getInsertParent());
    }

    /**
     * The indices are copied now because pendingIndices is cleared and reused by the next batch
     * before the posted runnable runs.
     */
    private void fireNodesInserted(final DefaultMutableTreeNode node) {
        if (pendingIndices.size() == 0) {
            return;
        }

        final int[] indices = new int[pendingIndices.size()];
        for (int i = 0; i < indices.length; i++) {
            indices[i] = ((IndexMarker) pendingIndices.get(i)).getIndex();
        }

        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                getTreeModel().nodesWereInserted(node, indices);
            }
        });
    }

    /**
     * Returns the object-set version, not a size, so cachedTotal comparisons detect any change to
     * the set.
     */
    private int getTotalCount() {
        return getHeapContext().getObjectSetVersion();
    }

    protected boolean hasSelection() {
        return getTreeTable().getSelectionPath() != null;
    }

    /**
     * Requires a selected HeapObjectNode. The path to a GC root comes back through
     * addReferenceTree under that node, because pendingNode is set first.
     */
    public void loadSelected() {
        HeapObjectNode node = getSelectedNode();
        HeapObject obj = node.getObject();
        if (obj != null) {
            pendingNode = node;
            getController().showPathToGcRoot(obj);
        }
    }

    public HeapObjectNode getSelectedNode() {
        TreePath path = getTreeTable().getSelectionPath();

        if (path == null) {
            return null;
        }

        Object obj = path.getLastPathComponent();
        if (!(obj instanceof HeapObjectNode)) {
            return null;
        } else {
            return (HeapObjectNode) obj;
        }
    }


    /**
     * Needs a selection (asserted). For each selected node on a GC path, every sibling loses its
     * path mark and the parent's references are reloaded from offset 0 with no limit; all siblings
     * are assumed to be ReferenceNodes.
     */
    public void collapseSiblings() {
        TreePath[] selPaths = getTreeTable().getSelectionPaths();
        assert (selPaths != null);

        for (TreePath path : selPaths) {
            Object lastPathComponent = path.getLastPathComponent();
            if (lastPathComponent instanceof ReferenceNode) {
                ReferenceNode selNode = (ReferenceNode) lastPathComponent;
                if (selNode.isInGcPath()) {
                    // unmark all siblings and reload all children of the parent
                    TreeNode parent = selNode.getParent();

                    for (Enumeration enumeration = parent.children(); enumeration.hasMoreElements();) {
                        ReferenceNode child = (ReferenceNode) enumeration.nextElement();
                        child.setInGcPath(false);
                        getTreeModel().nodeChanged(child);
                    }
                    loadReferences((HeapObjectNode) selNode.getParent(), Integer.MAX_VALUE, 0);
                }
            }
        }
        updateControls();
    }

    // -----------------------------------------------------------------------------------------
    // Table column model
    // -----------------------------------------------------------------------------------------

    @Override
    public DefaultTableColumnModel createColumnModel(ColumnConfiguration columnSpec) {
        // Column 1 gets the default width; the shallow-size and allocation-time columns use model
        // indices 2 and 3, the same codes used for sorting.
        DefaultTableColumnModel columnModel = super.createColumnModel(columnSpec);

        ColumnUtil.setPreferredWidth(columnModel.getColumn(1), DEFAULT_COLUMN_WIDTH);

        configureShallowSizeColumn(columnModel);
        configureAllocationColumn(columnModel);
        return columnModel;
    }


    private void configureShallowSizeColumn(DefaultTableColumnModel columnModel) {
        TableColumn column = addColumn(SHALLOW_SIZE_COLUMN, new ColumnHeader("Shallow Size", "The size of the object in memory, this does not include referenced objects and arrays"), DEFAULT_COLUMN_WIDTH, columnModel);
        SizeRenderer r = new SizeRenderer(null, 0, SizeUnitKind.SIZE);
        r.setShowPercentage(false);
        column.setCellRenderer(r);
    }

    private void configureAllocationColumn(DefaultTableColumnModel columnModel) {
        ColumnHeader header = new ColumnHeader("Allocation Time (h:m:s)", "<html>The allocation time is only available for recorded objects.<br>You have to enable allocation time recording on the \"Features\" tab of the <br>profiling settings in order to see allocation times.</html>");
        TableColumn column = addColumn(ALLOCATION_TIME_COLUMN, header, ALLOCATION_TIME_COLUMN_WIDTH, columnModel);
        column.setCellRenderer(new CountCellRenderer(getFrontendTab()));
    }

    private TableColumn addColumn(int index, ColumnHeader header, int width, DefaultTableColumnModel columnModel) {
        TableColumn column = new TableColumn(index);
        column.setHeaderValue(header);
        ColumnUtil.setPreferredWidth(column, width);
        columnModel.addColumn(column);
        return column;
    }

    @Override
    public TreeTableRenderer createRenderer(TreeTableModel model, TreeCellRenderer renderer) {
        return new PathTreeCellRenderer(this, model, renderer);
    }

    @Override
    protected ColumnValueProvider createColumnValueProvider() {
        return new ReferenceColumnValues(this);
    }

    @Override
    protected LabelProvider createLabelProvider() {
        return new TableLabelRenderer(this);
    }

    public void setSortOrder(SortOrder order, boolean invert) {
        setSortColumn(sortOrderCode(order), invert);
    }

    /**
     * Inverse of getSortOrder; any order not listed maps to -1, the unsorted code.
     */
    private int sortOrderCode(SortOrder order) {
        switch (order) {
            case UNSORTED:
                return -1;
            case RETAINED_SIZE:
                return 1;
            case ALLOCATION_TIME:
                return 3;
            case SHALLOW_SIZE:
                return 2;
            default:
                return -1;
        }
    }

    @Override
    public AbstractReferenceView getViewController() {
        return getController();
    }

    @Override
    public MemoryView getContainer() {
        return getFrontendTab();
    }

    @Override
    protected AbstractReferenceView createViewController() {
        return createController();
    }

    @Override
    public ViewSettings getViewSettings() {
        return getStats();
    }
}
