package com.zendeno.frontend.views.base.tree;

import com.welneria.framework.gui.ComponentContributor;
import com.welneria.framework.gui.menu.MenuBuilder;
import com.zendeno.core.data.aggregation.AllocationSummary;
import com.zendeno.core.heap.TreeNodeMetrics;
import com.zendeno.core.protocol.events.ViewEvent;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.SessionFrame;
import com.zendeno.frontend.export.ViewContext;
import com.zendeno.frontend.support.views.ViewActionProvider;
import com.zendeno.frontend.ui.components.columns.ColumnDescriptor;
import com.zendeno.frontend.ui.tree.SessionDocument;
import com.zendeno.frontend.ui.tree.unit.SizeUnitKind;
import com.zendeno.frontend.views.base.controls.ControlGroup;
import com.zendeno.frontend.views.base.treeview.AbstractTreeView;
import com.zendeno.session.ProfilerEvent;
import com.zendeno.session.data.TreeDataSource;
import com.zendeno.settings.export.ExportFormat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Base of the tree views of recorded data, such as the allocation call tree and hot spots. The
 * view requests the tree from the session; the answer replaces the shown tree, and the nodes that
 * were expanded when the data was requested are expanded again. A hot spots view shows the
 * methods where the data was recorded, each with the classes allocated in it and its back traces,
 * the methods that called it.
 * Until the first answer, the view shows the message of its renderer.
 */
public abstract class TreeViewState extends AbstractTreeView implements ComponentContributor {
    private static final String MESSAGE_CARD = "message";

    private final SessionDocument document;
    private ColumnDescriptor columnDescriptor;
    private TreeSearch treeSearch;
    private TreeCellRenderer renderer;
    private TreeActionBase treeActions;
    private JLabel messageLabel;
    /**
     * The node paths, as lists of node keys, that are expanded in the next tree
     */
    private List expansion = Collections.EMPTY_LIST;

    public TreeViewState(ViewContext context, SessionDocument document) {
        super(context);
        this.document = document;
    }

    public SessionDocument getTreeType() {
        return document;
    }

    public boolean isHotSpots() {
        // An identity comparison, so the document must be the SessionDocument constant itself.
        return document == SessionDocument.HOT_SPOTS;
    }

    public AllocationSummary getAllocationSummary() {
        return getAggregationLevel();
    }

    public abstract String getViewId();

    public abstract String getPersistenceKey();

    public abstract TreeCellRenderer createRenderer();

    public abstract TreeControllerBase createTreeController(JTree tree);

    protected abstract TreeActionBase createTreeActions();

    public abstract TreeDataSource getDataSource();

    public abstract ViewTreeNode createNode(TreeNodeMetrics metrics, TreeNodeOwner owner);

    /**
     * Requests the tree from the session.
     *
     * @param forced        whether the data is sent even if nothing changed
     * @param initial       whether it is the first request of the view
     * @param keepExpansion whether the expanded nodes stay expanded
     */
    public abstract void requestData(boolean forced, boolean initial, boolean keepExpansion);

    public abstract ViewTreeNode getSelectedNode();

    public abstract boolean isFilterable(String filter);

    protected abstract SizeUnitKind getSizeUnitKind();

    protected abstract String getSizeColumnTitle();

    protected abstract String getCountColumnTitle();

    protected abstract boolean omitsInherentCount();

    protected boolean isCollapsedByDefault() {
        return false;
    }

    public TreeSearch getTreeSearch() {
        return treeSearch;
    }

    /**
     * The popup menu of the view outside of its nodes, or null.
     */
    public NodeFactory createPopupMenu() {
        return null;
    }

    /**
     * Adds the controls of the view above its tree.
     */
    public void addToolBarComponents(JComponent component) {
    }

    public void addComponents(JComponent component) {
        addToolBarComponents(component);
    }

    protected ComponentContributor getComponentContributor() {
        return this;
    }

    public void setColumnDescriptor(ColumnDescriptor columnDescriptor) {
        this.columnDescriptor = columnDescriptor;
    }

    protected ColumnDescriptor getColumns() {
        return columnDescriptor;
    }

    public String getViewKey() {
        return getViewId();
    }

    public String getShortName() {
        return getPersistenceKey();
    }

    /**
     * The trees are made of the data of all threads.
     */
    protected TreeOptions getBuildOptions() {
        return new TreeOptions(null, null);
    }

    protected ControlGroup getControlGroup() {
        return new ControlGroup();
    }

    protected ViewActionProvider createActionProvider() {
        return new ViewActionProvider();
    }

    protected TreeViewSupport createTreeViewSupport() {
        return new TreeViewSupport(this);
    }

    /**
     * A cached request drops the expansion, and an uncached one keeps it; neither is forced nor
     * initial.
     */
    public void requestData(boolean cached) {
        requestData(false, false, !cached);
    }

    protected void reload(boolean lite, boolean methods) {
        reloadData();
    }

    public void reloadData() {
        // Forced, so the session sends the tree even if nothing changed; the expanded nodes are
        // kept.
        requestData(true, false, true);
    }

    public void refreshData() {
        // Marked as initial, and the expansion is dropped, as on a session start.
        requestData(false, true, false);
    }

    protected void onRefresh() {
        refreshData();
    }

    protected boolean hasSession() {
        // getFrame must return a SessionFrame here, or the cast fails.
        return ((SessionFrame)getFrame()).getSession() != null;
    }

    public void handleSessionEvent(ProfilerEvent event) {
    }

    public void handleViewEvent(ViewEvent event) {
    }

    public void onViewEvent(ViewEvent event) {
        handleViewEvent(event);
    }

    public boolean checkOptions(Properties properties, ExportFormat format) {
        return prepareExport(properties, format);
    }

    /**
     * Applies the options of a command line export and loads the data to export.
     */
    public boolean prepareExport(Properties properties, ExportFormat format) {
        // super is needed: checkOptions in this class calls prepareExport, so calling checkOptions
        // here would recurse without end.
        return super.checkOptions(properties, format);
    }

    /**
     * The node menu lists the actions of the view on its nodes.
     */
    protected void buildMenu(MenuBuilder builder) {
        super.buildMenu(builder);
    }

    protected void createComponents() {
        super.createComponents();
        JTree tree = getTree();
        // The renderer must exist before the message label, since getMessage reads the loading
        // text from it.
        renderer = createRenderer();
        tree.setCellRenderer(renderer);
        // A JTree shows cell tooltips only after it is registered here; setToolTipText in the
        // renderer depends on it.
        ToolTipManager.sharedInstance().registerComponent(tree);
        // The controller registers itself with the tree, so its reference is not kept.
        createTreeController(tree);
        treeSearch = new TreeSearch(tree);
        // The actions are only created here; they are installed later in addListeners, once the
        // tree and its actions exist.
        treeActions = createTreeActions();
        // getMessage gives an empty text when the renderer is not a TreeNodeRenderer.
        messageLabel = new JLabel(getMessage(false), SwingConstants.CENTER);
    }

    protected void layoutView() {
        super.layoutView();
        addCard(messageLabel, MESSAGE_CARD);
        // The message card stays in front until showTree switches to the content.
        showCard(MESSAGE_CARD);
    }

    protected void addListeners() {
        super.addListeners();
        setupListeners();
        // install needs the tree and the panel's actions, both made in createComponents.
        treeActions.install();
    }

    protected void setupListeners() {
    }

    private String getMessage(boolean terminated) {
        if (renderer instanceof TreeNodeRenderer) {
            TreeNodeRenderer nodeRenderer = (TreeNodeRenderer)renderer;
            return terminated ? nodeRenderer.getTerminatedMessage() : nodeRenderer.getLoadingMessage();
        }
        return "";
    }

    public void clearState() {
        resetView();
    }

    public void reset() {
        super.reset();
        clearState();
    }

    public void sessionStarted() {
        super.sessionStarted();
        // The label goes back to the loading text, since terminate may have set the terminated
        // text.
        messageLabel.setText(getMessage(false));
        refreshData();
    }

    public void sessionStopped() {
        super.sessionStopped();
        terminate();
    }

    public void terminate() {
        super.terminate();
        messageLabel.setText(getMessage(true));
    }

    /**
     * Called when the answer to a request has come; the tree follows.
     */
    protected void stopWaiting() {
        // Null totals only bring the content card to the front; the shown tree stays.
        Dialogs.invokeLater(new TreeTask(this, null));
    }

    /**
     * Shows the answer of the session: the totals with the top-level nodes as their children.
     * Called on the thread of the connection.
     */
    protected void updateTree(Object tree, Object totals) {
        // The totals must be TreeNodeMetrics or null; null is handled as in stopWaiting.
        Dialogs.invokeLater(new TreeTask(this, (TreeNodeMetrics)totals));
    }

    void showTree(TreeNodeMetrics totals) {
        // Null comes from stopWaiting: the current tree stays and the content is shown.
        if (totals == null) {
            showCard(CONTENT_CARD);
            return;
        }
        if (isHotSpots()) {
            // For hot spots a new root is filled from the call tree; only the hot spots add to its
            // size and count.
            TreeNodeMetrics hotSpots = new TreeNodeMetrics(null, null, 0, 0);
            addHotSpots(totals, new ArrayList(), hotSpots);
            totals = hotSpots;
        }
        ((DefaultTreeModel)getTree().getModel()).setRoot(buildNode(totals, new ViewTreeOwner(this)));
        // Replacing the root collapses the tree, so the remembered paths are expanded again on the
        // new nodes.
        restoreExpansion();
        updateDisplay();
        // nothing recorded yet: the message stays
        showCard(totals.getChildren().isEmpty() ? MESSAGE_CARD : CONTENT_CARD);
    }

    private ViewTreeNode buildNode(TreeNodeMetrics metrics, TreeNodeOwner owner) {
        ViewTreeNode node = createNode(metrics, owner);
        // A copy is sorted, so the order of the metrics' own children is left unchanged.
        List children = new ArrayList(metrics.getChildren());
        Collections.sort(children, new SizeComparator());
        for (Iterator it = children.iterator(); it.hasNext(); ) {
            node.add(buildNode((TreeNodeMetrics)it.next(), owner));
        }
        return node;
    }

    /**
     * The allocations of the class nodes below a method go to the hot spot of the method, which
     * keeps the class nodes, and along its back trace, the methods that called it.
     */
    private static void addHotSpots(TreeNodeMetrics node, List callers, TreeNodeMetrics hotSpots) {
        // Example: a placeholder root calls a, a calls b, and b allocates class X with size 100
        // and count 2. The root gets 100/2, its child b gets 100/2 with child X at 100/2, and b's
        // child a gets 100/2.
        long size = 0;
        int count = 0;
        // Placeholder nodes are passed through: they are neither callers nor hot spots, but their
        // children are still visited.
        if (!node.getNodeKey().isPlaceholder()) {
            callers.add(node);
        }
        for (Iterator it = node.getChildren().iterator(); it.hasNext(); ) {
            TreeNodeMetrics child = (TreeNodeMetrics)it.next();
            // Children with a class name are allocated classes and count for this method; the
            // others are called methods and are visited recursively.
            if (child.getNodeKey().getClassName() != null) {
                size += child.getSize();
                count += child.getCount();
            } else {
                addHotSpots(child, callers, hotSpots);
            }
        }
        if (!node.getNodeKey().isPlaceholder()) {
            // This node leaves the caller list before the callers are walked, so its back trace
            // does not start with itself.
            callers.remove(callers.size() - 1);
            // A method with no allocations of its own (count 0) gets no hot spot, even if its size
            // is not 0.
            if (count > 0) {
                hotSpots.add(size, count);
                // getChild must make a missing child, since hotSpots starts with none. A method
                // reached from several call sites sums into the one child with its key.
                TreeNodeMetrics backTrace = hotSpots.getChild(node.getNodeKey());
                backTrace.add(size, count);
                for (Iterator it = node.getChildren().iterator(); it.hasNext(); ) {
                    TreeNodeMetrics child = (TreeNodeMetrics)it.next();
                    if (child.getNodeKey().getClassName() != null) {
                        backTrace.getChild(child.getNodeKey()).add(child.getSize(), child.getCount());
                    }
                }
                // Callers go from the nearest up to the top, each a child of the one before, and
                // each gets the method's size and count.
                for (int i = callers.size() - 1; i >= 0; i--) {
                    backTrace = backTrace.getChild(((TreeNodeMetrics)callers.get(i)).getNodeKey());
                    backTrace.add(size, count);
                }
            }
        }
    }

    /**
     * The path of a node as the keys of the nodes from the top level down to it.
     */
    protected List getNodePath(ViewTreeNode node, SessionDocument treeType) {
        List path = new ArrayList();
        // Stops below the root, so the root's key is not in the path and the top-level node comes
        // first.
        for (TreeNode pathNode = node; pathNode.getParent() != null; pathNode = pathNode.getParent()) {
            // Keys are kept rather than nodes, because the next tree is made of new nodes.
            path.add(0, ((ViewTreeNode)pathNode).getMetrics().getNodeKey());
        }
        return path;
    }

    /**
     * Remembers the expanded nodes so that the next tree expands them, or none.
     *
     * @return the paths of the expanded nodes
     */
    protected List getExpansionState(boolean keepExpansion) {
        List paths = new ArrayList();
        // Without keepExpansion the remembered list becomes empty, so the next tree is shown
        // collapsed.
        if (keepExpansion) {
            for (Iterator it = getExpandedPaths().iterator(); it.hasNext(); ) {
                Object node = ((TreePath)it.next()).getLastPathComponent();
                // The root has no parent and would give an empty path, so it is left out.
                if (node instanceof ViewTreeNode && ((ViewTreeNode)node).getParent() != null) {
                    paths.add(getNodePath((ViewTreeNode)node, document));
                }
            }
        }
        expansion = paths;
        return paths;
    }

    /**
     * Expands the nodes of the remembered paths that the tree still has.
     */
    public void restoreExpansion() {
        // Each path is followed from the current root. A path with a missing node is skipped
        // wholly, not expanded part way.
        for (Iterator it = expansion.iterator(); it.hasNext(); ) {
            TreeNode node = (TreeNode)getTree().getModel().getRoot();
            TreePath treePath = new TreePath(node);
            for (Iterator keys = ((List)it.next()).iterator(); keys.hasNext() && node != null; ) {
                Object key = keys.next();
                TreeNode match = null;
                for (int i = 0; i < node.getChildCount() && match == null; i++) {
                    // The children must be ViewTreeNodes, as buildNode makes them; keys are
                    // compared with equals.
                    if (((ViewTreeNode)node.getChildAt(i)).getMetrics().getNodeKey().equals(key)) {
                        match = node.getChildAt(i);
                    }
                }
                node = match;
                if (node != null) {
                    treePath = treePath.pathByAddingChild(node);
                }
            }
            if (node != null) {
                // expandPath also expands the ancestors, so the order of the paths does not
                // matter.
                getTree().expandPath(treePath);
            }
        }
    }

    public void selectFirstNode(JTree tree) {
        // An empty tree has no row 0.
        if (tree.getRowCount() > 0) {
            tree.setSelectionRow(0);
        }
    }

    static class TreeTask implements Runnable {
        private final TreeViewState view;
        private final TreeNodeMetrics totals;

        TreeTask(TreeViewState view, TreeNodeMetrics totals) {
            this.view = view;
            this.totals = totals;
        }

        public void run() {
            view.showTree(totals);
        }
    }

    /**
     * Bigger sizes first.
     */
    static class SizeComparator implements Comparator {
        public int compare(Object first, Object second) {
            // Second minus first, so bigger sizes sort first. The long difference is mapped to -1,
            // 0 or 1 instead of being cast to int: a difference of 4294967296 would cast to 0.
            long difference = ((TreeNodeMetrics)second).getSize() - ((TreeNodeMetrics)first).getSize();
            return difference > 0 ? 1 : difference < 0 ? -1 : 0;
        }
    }
}
