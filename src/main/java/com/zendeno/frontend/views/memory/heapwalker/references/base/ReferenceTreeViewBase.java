package com.zendeno.frontend.views.memory.heapwalker.references.base;

import com.welneria.framework.gui.BaseAction;
import com.welneria.framework.gui.labels.LabelProvider;
import com.welneria.framework.gui.menu.MenuBuilder;
import com.welneria.framework.gui.treetable.TreeTableModel;
import com.welneria.framework.gui.treetable.TreeTableRenderer;
import com.zendeno.config.heap.ViewSettings;
import com.zendeno.core.heap.CodeLocation;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.frontend.SessionFrame;
import com.zendeno.frontend.components.tree.common.ToolbarBuilder;
import com.zendeno.frontend.export.SizeRenderer;
import com.zendeno.frontend.heapwalker.HeapWalkerView;
import com.zendeno.frontend.heapwalker.outgoing.tree.HeapObjectNode;
import com.zendeno.frontend.heapwalker.outgoing.tree.ReferenceNode;
import com.zendeno.frontend.heapwalker.references.AbstractReferenceView;
import com.zendeno.frontend.heapwalker.references.Owner;
import com.zendeno.frontend.heapwalker.references.ReferenceEntry;
import com.zendeno.frontend.ui.table.columns.ColumnHeader;
import com.zendeno.frontend.ui.table.columns.ColumnUtil;
import com.zendeno.frontend.ui.table.model.ColumnConfiguration;
import com.zendeno.frontend.ui.table.model.ColumnValueProvider;
import com.zendeno.frontend.ui.tree.unit.SizeUnitKind;
import com.zendeno.frontend.views.heapwalker.context.HeapWalkerContext;
import com.zendeno.frontend.views.memory.base.MemoryView;
import com.zendeno.frontend.views.memory.events.IndexEvent;
import com.zendeno.frontend.views.heapwalker.filters.ViewFilter;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * Base of the reference views of the heap walker: a tree table of objects whose nodes expand to
 * their references, with a tool bar, a context menu and actions on the selected rows. The
 * references of a node are loaded by the view controller while the node expands.
 */
public abstract class ReferenceTreeViewBase extends JPanel implements Owner, TreeWillExpandListener, TreeSelectionListener {
    private final HeapWalkerView heapWalker;
    private final SizeRenderer sizeRenderer = new SizeRenderer(null, 1, SizeUnitKind.SIZE);
    private final ColumnValueProvider columnValues;
    private final AbstractReferenceView controller;
    private final StepAction previousAction;
    private final StepAction nextAction;
    private final JComboBox viewSelector = new JComboBox();
    private final ToolbarBuilder toolbar;
    private final TreeRowPainter tree;
    private final ReferenceTreeTable treeTable;
    private Box toolbarBox;
    private String title;
    private int sortColumn;
    private boolean sortInverted;
    private int updateDepth;
    private final List filters = new ArrayList();
    private final ShowViewAction showAction = new ShowViewAction(this);

    protected ReferenceTreeViewBase(HeapWalkerView heapWalker) {
        super(new BorderLayout());
        this.heapWalker = heapWalker;
        columnValues = createColumnValueProvider();
        controller = createViewController();
        previousAction = new StepAction(this, true);
        nextAction = new StepAction(this, false);
        createActions();
        createButtons();
        toolbar = createToolbar();
        ReferenceTreeModelBase model = createTreeModel();
        tree = new TreeRowPainter(model);
        tree.setCellRenderer(createRenderer(model, createCellRenderer()));
        treeTable = new ReferenceTreeTable(tree, model, createColumnModel(new ColumnConfiguration(getTreeColumnWidth(), getDefaultColumnWidth())), sizeRenderer);
        treeTable.getColumnModel().getColumn(0).setCellRenderer(tree);
        tree.addTreeExpansionListener(model);
        tree.addTreeWillExpandListener(this);
        tree.addTreeSelectionListener(this);
        treeTable.getTableHeader().addMouseListener(new HeaderSortListener(this));
        treeTable.addMouseListener(new ContextMenuListener(this));
        treeTable.registerKeyboardAction(getClipboardAction(), KeyStroke.getKeyStroke("control C"), JComponent.WHEN_FOCUSED);
        sortColumn = getInitialSortColumn();
        setupComponents();
        if (hasToolbar()) {
            toolbarBox = Box.createHorizontalBox();
            addToolbarComponents(toolbarBox);
            addToolbarButtons(toolbarBox);
            if (toolbar != null) {
                toolbarBox.add(new JButton(new ToolbarMenuAction(toolbar)));
            }
            addNavigationComponents(toolbarBox);
            toolbarBox.add(Box.createHorizontalGlue());
            add(toolbarBox, BorderLayout.NORTH);
        }
        add(new JScrollPane(treeTable), BorderLayout.CENTER);
        resetActions();
    }

    ////////////////////////////////////////////////////////////////////////
    // hooks of the views

    protected abstract AbstractReferenceView createViewController();

    protected abstract ReferenceTreeModelBase createTreeModel();

    protected abstract ColumnValueProvider createColumnValueProvider();

    public abstract TreeCellRenderer createCellRenderer();

    protected abstract boolean nodeWillExpand(HeapObjectNode node, boolean update, TreeExpansionEvent event) throws ExpandVetoException;

    public abstract void reset(boolean keepSelection);

    public abstract void reload();

    public abstract void dataChanged();

    public abstract String getTitle();

    protected ReferenceRowFilter createRowFilter() {
        return null;
    }

    protected LabelProvider createLabelProvider() {
        return null;
    }

    protected ToolbarBuilder createToolbar() {
        return null;
    }

    public abstract TreeTableRenderer createRenderer(TreeTableModel model, TreeCellRenderer renderer);

    protected void setupComponents() {
    }

    protected void createActions() {
    }

    protected void createButtons() {
    }

    protected int getInitialSortColumn() {
        return 1;
    }

    protected int getTreeColumnWidth() {
        return 300;
    }

    protected int getDefaultColumnWidth() {
        return 100;
    }

    public ViewSettings getViewSettings() {
        return getOwner().getSession().getHeapWalkerSettings();
    }

    ////////////////////////////////////////////////////////////////////////
    // heap walker

    public void setTitle(String title) {
        this.title = title;
        setName(title);
    }

    /**
     * The title shown for the view, e.g. "Heap walker - Incoming References".
     */
    public String getViewTitle() {
        return title;
    }

    public HeapWalkerView getHeapWalkerView() {
        return heapWalker;
    }

    public MemoryView getContainer() {
        return heapWalker;
    }

    public SessionFrame getOwner() {
        return heapWalker.getSessionFrame();
    }

    public HeapWalkerContext getHeapContext() {
        return heapWalker.getWalkerContext();
    }

    public AbstractReferenceView getViewController() {
        return controller;
    }

    ////////////////////////////////////////////////////////////////////////
    // tree table

    public ReferenceTreeTable getTreeTable() {
        return treeTable;
    }

    public JTree getTree() {
        return tree;
    }

    Object getColumnValue(Object node, int column) {
        Object value = columnValues.getValue(node, column);
        if (value == null || !(tree.getCellRenderer() instanceof com.zendeno.frontend.views.heapwalker.panels.references.render.ReferenceTreeRenderer)) {
            return value;
        }
        return ((com.zendeno.frontend.views.heapwalker.panels.references.render.ReferenceTreeRenderer)tree.getCellRenderer()).getColumnValue(tree, node, column, value);
    }

    public DefaultTableColumnModel createColumnModel(ColumnConfiguration configuration) {
        DefaultTableColumnModel columnModel = new DefaultTableColumnModel();
        TableColumn treeColumn = new TableColumn(0);
        treeColumn.setHeaderValue(new ColumnHeader("Object", "The objects of the object set and their references"));
        ColumnUtil.setPreferredWidth(treeColumn, configuration.getTreeColumnWidth());
        columnModel.addColumn(treeColumn);
        TableColumn retainedColumn = new TableColumn(1);
        retainedColumn.setHeaderValue(new ColumnHeader("Retained Size", "The memory that would be freed if the object were removed from the heap"));
        retainedColumn.setCellRenderer(sizeRenderer);
        ColumnUtil.setPreferredWidth(retainedColumn, configuration.getDefaultWidth());
        columnModel.addColumn(retainedColumn);
        return columnModel;
    }

    public void setTreeModel(ReferenceTreeModelBase model) {
        ReferenceTreeModelBase old = (ReferenceTreeModelBase)tree.getModel();
        tree.removeTreeExpansionListener(old);
        treeTable.setTreeModel(model);
        tree.addTreeExpansionListener(model);
    }

    public void resetTree() {
        tree.clearSelection();
    }

    public void beginUpdate() {
        if (updateDepth++ == 0) {
            getHeapContext().prepareRequest();
        }
    }

    public void endUpdate() {
        if (--updateDepth == 0) {
            getHeapContext().requestFinished();
        }
    }

    public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException {
        Object node = event.getPath().getLastPathComponent();
        if (node instanceof HeapObjectNode) {
            nodeWillExpand((HeapObjectNode)node, true, event);
        }
    }

    public void treeWillCollapse(TreeExpansionEvent event) {
    }

    public Object getRowObject(Object node) {
        return node instanceof HeapObjectNode ? getNodeObject((HeapObjectNode)node) : null;
    }

    protected HeapObject getNodeObject(HeapObjectNode node) {
        return node.getObject();
    }

    ////////////////////////////////////////////////////////////////////////
    // sorting and navigation

    public int getSortColumn() {
        return sortColumn;
    }

    public boolean isSortInverted() {
        return sortInverted;
    }

    public boolean isSortableColumn(int column) {
        return column >= 0 && column < treeTable.getColumnCount();
    }

    /**
     * Sorts the objects by a column and loads them again.
     */
    public void setSortColumn(int column, boolean inverted) {
        sortColumn = column;
        sortInverted = inverted;
        reset(false);
        reload();
    }

    public BaseAction getPreviousAction() {
        return previousAction;
    }

    public BaseAction getNextAction() {
        return nextAction;
    }

    /**
     * Selects the previous or next top-level object.
     */
    void step(boolean back) {
        int count = tree.getModel().getChildCount(tree.getModel().getRoot());
        TreePath selected = tree.getSelectionPath();
        int index = selected != null && selected.getPathCount() > 1 ? tree.getModel().getIndexOfChild(tree.getModel().getRoot(), selected.getPathComponent(1)) : -1;
        index = back ? index - 1 : index + 1;
        if (index >= 0 && index < count) {
            selectIndex(index);
        }
    }

    /**
     * Scrolls to a top-level object.
     */
    public void previewIndex(int index) {
        TreePath path = getTopLevelPath(index);
        if (path != null) {
            treeTable.scrollRectToVisible(treeTable.getCellRect(tree.getRowForPath(path), 0, true));
        }
    }

    /**
     * Selects a top-level object; -1 clears the selection.
     */
    public void selectIndex(int index) {
        TreePath path = getTopLevelPath(index);
        if (path == null) {
            treeTable.clearSelection();
        } else {
            int row = tree.getRowForPath(path);
            treeTable.getSelectionModel().setSelectionInterval(row, row);
            previewIndex(index);
        }
    }

    private TreePath getTopLevelPath(int index) {
        Object root = tree.getModel().getRoot();
        if (index < 0 || index >= tree.getModel().getChildCount(root)) {
            return null;
        }
        return new TreePath(root).pathByAddingChild(tree.getModel().getChild(root, index));
    }

    public void indexPreviewed(IndexEvent e) {
    }

    public void indexSelected(IndexEvent e) {
    }

    public void updateControls() {
        int count = tree.getModel().getChildCount(tree.getModel().getRoot());
        previousAction.setEnabled(count > 0);
        nextAction.setEnabled(count > 0);
    }

    public JComboBox getViewSelector() {
        return viewSelector;
    }

    ////////////////////////////////////////////////////////////////////////
    // activation

    public void viewShown() {
    }

    public void viewActivated() {
    }

    public void viewDeactivated() {
    }

    public void focusView() {
    }

    public boolean hasToolbar() {
        return false;
    }

    public void addNavigationComponents(Box box) {
    }

    public void addToolbarComponents(Box box) {
    }

    public void addToolbarButtons(Box box) {
    }

    public void setToolbarVisible(boolean visible) {
        if (toolbarBox != null) {
            toolbarBox.setVisible(visible);
        }
    }

    ////////////////////////////////////////////////////////////////////////
    // selection and actions

    public void valueChanged(TreeSelectionEvent e) {
        TreePath[] paths = tree.getSelectionPaths();
        updateActions(getSelectedEntries(), true, paths);
    }

    /**
     * The selected rows as reference entries.
     */
    public List getSelectedEntries() {
        List entries = new ArrayList();
        TreePath[] paths = tree.getSelectionPaths();
        if (paths != null) {
            for (int i = 0; i < paths.length; i++) {
                Object node = paths[i].getLastPathComponent();
                if (node instanceof HeapObjectNode) {
                    com.zendeno.core.heap.ReferenceEntry reference = node instanceof ReferenceNode ? ((ReferenceNode)node).getReference() : null;
                    entries.add(new ReferenceEntry(getNodeObject((HeapObjectNode)node), reference));
                }
            }
        }
        return entries;
    }

    protected void updateActions(List selection, boolean selectionChanged, TreePath[] paths) {
        controller.updateActions(selection);
    }

    public void resetActions() {
        controller.updateActions(new ArrayList());
    }

    public Action getClipboardAction() {
        return controller.getCopyAction();
    }

    protected void addMenuItems(MenuBuilder builder) {
        builder.addAction(getHeapContext().getShowSelectedAction(), MenuBuilder.FIRST_SECTION);
        builder.addAction(getHeapContext().getShowGraphAction(), MenuBuilder.FIRST_SECTION);
        builder.addAction(getClipboardAction(), MenuBuilder.GROUP_EDIT);
    }

    public void populatePopupMenu(JPopupMenu menu) {
    }

    /**
     * The context menu of the selected rows.
     */
    JPopupMenu createPopupMenu() {
        MenuBuilder builder = new MenuBuilder();
        addMenuItems(builder);
        JPopupMenu menu = builder.createPopupMenu();
        populatePopupMenu(menu);
        return menu;
    }

    ////////////////////////////////////////////////////////////////////////
    // controls for the screen that hosts the view

    public void reset() {
        reset(false);
    }

    public void clear() {
        reset(false);
    }

    public void refresh() {
        dataChanged();
    }

    public void update() {
        updateControls();
    }

    public void setSelectable(boolean selectable) {
        treeTable.setRowSelectionAllowed(selectable);
    }

    public void setVisibleState(boolean visible) {
        setVisible(visible);
    }

    /**
     * Filters of the view are told when the shown references change.
     */
    public void addListener(ViewFilter filter) {
        filters.add(filter);
    }

    public void removeListener(ViewFilter filter) {
        filters.remove(filter);
    }

    /**
     * The action that shows this view in its screen.
     */
    public Action getAction() {
        return showAction;
    }

    /**
     * Adds the actions on the selected objects to the tool bar of the hosting screen.
     */
    public void addToolbarItems(Box box) {
        box.add(new JButton(getHeapContext().getShowSelectedAction()));
        box.add(new JButton(getHeapContext().getShowGraphAction()));
    }

    public void addFooterItems(Box box) {
    }

    public void addMenuItems(JPopupMenu menu) {
        populatePopupMenu(menu);
    }

    /**
     * The class of the selected object, if exactly one is selected.
     */
    public CodeLocation getCodeLocation() {
        TreePath path = tree.getSelectionPath();
        Object node = path != null ? path.getLastPathComponent() : null;
        HeapObject object = node instanceof HeapObjectNode ? getNodeObject((HeapObjectNode)node) : null;
        return object != null ? object.getSource() : null;
    }
}
