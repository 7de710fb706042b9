package com.zendeno.frontend.views.base.treeview;

import com.welneria.framework.gui.ComponentContributor;
import com.welneria.framework.gui.menu.MenuBuilder;
import com.welneria.framework.gui.menu.ToolBarBuilder;
import com.welneria.framework.util.TextUtil;
import com.zendeno.core.comm.data.InvocationNode;
import com.zendeno.core.data.aggregation.AllocationSummary;
import com.zendeno.core.protocol.events.ViewEvent;
import com.zendeno.core.session.event.ViewEventListener;
import com.zendeno.frontend.calltree.icon.TreeView;
import com.zendeno.frontend.export.ExportView;
import com.zendeno.frontend.export.ViewContext;
import com.zendeno.frontend.support.views.ViewActionProvider;
import com.zendeno.frontend.tree.action.TreeAware;
import com.zendeno.frontend.ui.components.columns.ColumnDescriptor;
import com.zendeno.frontend.views.base.support.CallTreeTooltips;
import com.zendeno.frontend.views.base.controls.ControlGroup;
import com.zendeno.frontend.views.base.tree.InvocationTreeNode;
import com.zendeno.frontend.views.base.tree.TreeOptions;
import com.zendeno.frontend.views.base.tree.TreeSelectionHandler;
import com.zendeno.frontend.views.base.tree.TreeViewSupport;
import com.zendeno.settings.export.ExportFormat;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.File;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Base of the CPU tree views, such as the hot spots. The view group asks them for new data, and
 * the results come back as tree nodes that replace the shown tree. The HTML export writes the
 * tree as nested lists.
 */
public abstract class AbstractTreeView extends ExportView implements ViewEventListener {

    public static final Integer MENU_SECTION = MenuBuilder.GROUP_VIEW;

    private TreeViewSupport support;
    private List actions;
    private JPanel controlPanel;
    private boolean active;
    private boolean terminated;
    private List exportNodes;

    public AbstractTreeView(ViewContext owner) {
        super(owner);
        // Views start active; while deactivated, isSuspended is true.
        active = true;
    }

    /**
     * The view group the view belongs to.
     */
    protected ViewContext getOwner() {
        return getViewContext();
    }

    /**
     * Key of the view's settings.
     */
    public abstract String getViewKey();

    /**
     * The name of the view in the command line export.
     */
    public abstract String getShortName();

    /**
     * Whether the view shows data of the given kind, such as "cpu".
     */
    public boolean isAvailableFor(String capability) {
        return acceptsCategory(capability);
    }

    protected boolean acceptsCategory(String capability) {
        return false;
    }

    protected abstract TreeOptions getBuildOptions();

    protected abstract ColumnDescriptor getColumns();

    protected abstract void reload(boolean lite, boolean methods);

    protected abstract ControlGroup getControlGroup();

    protected abstract ViewActionProvider createActionProvider();

    protected abstract TreeViewSupport createTreeViewSupport();

    /**
     * Requests new data; a cached request does not send the expanded paths of the tree.
     */
    public abstract void requestData(boolean cached);

    /**
     * Applies the options of a command line export; false if one of them cannot be applied.
     */
    protected boolean applySettings(Properties settings) {
        return true;
    }

    @Override
    public boolean checkOptions(Properties properties, ExportFormat format) {
        return applySettings(properties);
    }

    /**
     * A component whose controls are shown above the tree, or null.
     */
    protected ComponentContributor getComponentContributor() {
        return null;
    }

    /**
     * Adds the keys under which the view keeps its settings.
     */
    protected void collectSettingsKeys(List keys) {
        keys.add(getViewKey());
    }

    public AllocationSummary getAggregationLevel() {
        return AllocationSummary.METHOD;
    }

    public JTree getTree() {
        return support.getTree();
    }

    /**
     * The legend of the bars, nodes and abbreviations of the tree, or null.
     */
    public CallTreeTooltips getTooltips() {
        return null;
    }

    public TreeView getTreeView() {
        return support;
    }

    /**
     * The actions on the tree's nodes, as the view's menu lists them.
     */
    public List getActions() {
        return actions;
    }

    public void onViewEvent(ViewEvent event) {
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        // The support must exist before the actions, which are made for it and get its tree.
        support = createTreeViewSupport();
        actions = createActionProvider().createActions(support);
        for (Iterator it = actions.iterator(); it.hasNext();) {
            ((TreeAware) it.next()).setTree(support.getTree());
        }
    }

    @Override
    protected void layoutView() {
        super.layoutView();
        JPanel content = getContentPanel();
        content.setLayout(new BorderLayout());
        ComponentContributor contributor = getComponentContributor();
        // The panel is made even without a contributor, because showControls adds the group's
        // controls to it later.
        controlPanel = new JPanel();
        if (contributor != null) {
            contributor.addComponents(controlPanel);
        }
        content.add(controlPanel, BorderLayout.NORTH);
        content.add(new JScrollPane(support.getTree()), BorderLayout.CENTER);
        // This runs after the tree is in the content, since updateComponents reads the tree's
        // root.
        initComponents();
        completeLayout();
    }

    /**
     * Shows the controls of the view group above the tree. The views of a group share them, so
     * they move to the view shown last.
     */
    public void showControls() {
        for (Iterator it = getControlGroup().iterator(); it.hasNext();) {
            // A Swing component has only one parent, so adding a shared control here removes it
            // from the view that showed it before.
            controlPanel.add((Component) it.next());
        }
        // Without revalidate the moved controls are not laid out until the next layout pass.
        controlPanel.revalidate();
    }

    /**
     * Called once the components are laid out; export waits for data.
     */
    protected void initComponents() {
        updateComponents();
    }

    /**
     * Export is possible while the tree shows data.
     */
    protected void updateComponents() {
        // The hidden root gives no row, so export is off until it has children.
        setExportEnabled(getRoot().getChildCount() > 0);
    }

    protected void updateDisplay() {
        updateComponents();
        getTree().repaint();
    }

    /**
     * Clears the tree.
     */
    public void resetView() {
        ((DefaultTreeModel) getTree().getModel()).setRoot(new DefaultMutableTreeNode());
        // The new root is empty, so this turns export off.
        updateComponents();
    }

    public void activate() {
        active = true;
        getTree().setEnabled(true);
    }

    public void deactivate() {
        active = false;
        getTree().setEnabled(false);
    }

    /**
     * The profiled JVM has ended; no further data is requested.
     */
    public void terminate() {
        terminated = true;
    }

    protected boolean isSuspended() {
        return !active;
    }

    protected boolean isLocked() {
        return terminated;
    }

    /**
     * The expanded paths of the tree, which a full request sends so the results keep them.
     */
    protected List getExpandedPaths() {
        Enumeration paths = getTree().getExpandedDescendants(new TreePath(getRoot()));
        // getExpandedDescendants returns null when the root path is not expanded; that counts as
        // no expanded paths.
        return paths == null ? Collections.EMPTY_LIST : Collections.list(paths);
    }

    /**
     * Called with the selected time column before results are shown.
     */
    protected void applyColumns(ColumnDescriptor columns) {
    }

    /**
     * Shows a list of invocation nodes as the top level of the tree, with percentages of the total
     * time. The nodes that were expanded stay expanded where the new tree has nodes of the same
     * keys, whether the request kept the last calls (keepCalls) or sent the expanded paths.
     */
    protected void showResults(Object nodes, long totalTime, boolean keepCalls) {
        // The paths must be read before the root is replaced, since setRoot collapses the old
        // tree.
        List expanded = getExpandedPaths();
        DefaultMutableTreeNode root = new DefaultMutableTreeNode();
        // The nodes must be a List of InvocationNode.
        for (Iterator it = ((List) nodes).iterator(); it.hasNext();) {
            root.add(new InvocationTreeNode((InvocationNode) it.next(), totalTime, getFrame().getSession()));
        }
        ((DefaultTreeModel) getTree().getModel()).setRoot(root);
        for (Iterator it = expanded.iterator(); it.hasNext();) {
            // Old paths hold nodes of the old tree, so each is looked up under the new root before
            // it is expanded.
            getTree().expandPath(TreeSelectionHandler.findPath(root, (TreePath) it.next()));
        }
    }

    private TreeNode getRoot() {
        return (TreeNode) getTree().getModel().getRoot();
    }

    protected void addExportHeaders(List headers) {
    }

    @Override
    protected void addTableRows(List rows) {
        addExportHeaders(rows);
    }

    @Override
    protected boolean writeBody(PrintWriter writer, File dir) {
        // The root itself is not written; its children form the outer list.
        writeNodes(writer, getRoot());
        return true;
    }

    @Override
    protected boolean isFormatSupported(ExportFormat format) {
        return true;
    }

    /**
     * The header line of the CSV export; a row a node follows, in the order of the tree (row 0 is
     * the hidden root, which gives no row).
     */
    @Override
    protected void addOptions(List row) {
        row.add("Level");
        row.add("Node");
    }

    @Override
    protected boolean hasMoreRows(int row, List list) {
        if (row == 0) {
            // Row 0 takes a snapshot in preorder, with the hidden root at index 0. Row n then maps
            // to node n. For a root with two children the snapshot has 3 entries: rows 1 and 2
            // give rows and row 3 ends the export.
            exportNodes = Collections.list(((DefaultMutableTreeNode) getRoot()).preorderEnumeration());
        } else if (row >= exportNodes.size()) {
            return false;
        } else {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) exportNodes.get(row);
            list.add(String.valueOf(node.getLevel()));
            // For view nodes, toString gives the node's text.
            list.add(String.valueOf(node));
        }
        return true;
    }

    /**
     * The tree as nested node elements with the text of each node.
     */
    @Override
    protected void writeXml(PrintWriter writer) {
        // The title is escaped because it sits inside an attribute.
        writer.print("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tree title=\"" + TextUtil.escapeHtml(getTitle()) + "\">\n");
        writeXmlNodes(writer, getRoot(), "  ");
        writer.print("</tree>\n");
    }

    private static void writeXmlNodes(PrintWriter writer, TreeNode parent, String indent) {
        // Each level is indented two spaces more than its parent.
        for (int i = 0; i < parent.getChildCount(); i++) {
            TreeNode node = parent.getChildAt(i);
            writer.print(indent + "<node text=\"" + TextUtil.escapeHtml(String.valueOf(node)) + "\">\n");
            writeXmlNodes(writer, node, indent + "  ");
            writer.print(indent + "</node>\n");
        }
    }

    private static void writeNodes(PrintWriter writer, TreeNode parent) {
        // Leaves get no empty list.
        if (parent.getChildCount() == 0) {
            return;
        }
        writer.print("<ul>\n");
        for (int i = 0; i < parent.getChildCount(); i++) {
            TreeNode node = parent.getChildAt(i);
            writer.print("<li>");
            // The ampersand is replaced first; done later, it would turn the entities just made
            // into "&amp;lt;".
            writer.print(String.valueOf(node).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
            writeNodes(writer, node);
            writer.print("</li>\n");
        }
        writer.print("</ul>\n");
    }

    protected void buildMenu(MenuBuilder builder) {
        for (Iterator it = actions.iterator(); it.hasNext();) {
            // All actions go into the view section, and the export button into the export group.
            builder.addAction((Action) it.next(), MENU_SECTION);
        }
        builder.add(getExportButton(), MenuBuilder.GROUP_EXPORT);
    }

    protected void buildToolBar(ToolBarBuilder toolbar) {
    }

    @Override
    protected void populateViewMenu(MenuBuilder builder) {
        // The entries of the base class come before the view's own.
        super.populateViewMenu(builder);
        buildMenu(builder);
    }

    @Override
    protected void populateToolbar(ToolBarBuilder toolbar) {
        super.populateToolbar(toolbar);
        buildToolBar(toolbar);
    }
}
