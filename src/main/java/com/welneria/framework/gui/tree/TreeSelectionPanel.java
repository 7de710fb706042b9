/*
 * Dialog that lets the user pick one item from a folder tree, with a filter field and a
 * description pane. Subclasses supply the model and the item type name. createComponents builds
 * the filter field over that model and a tree that shows the filter's display model;
 * createContentPane then lays these out in a split pane. Selecting a node updates the OK button
 * and the description, and the package's handler classes share the tree and filterField fields.
 * showAndGetSelection shows the dialog and returns the selected item's value, or null.
 */
package com.welneria.framework.gui.tree;

import com.welneria.framework.gui.Icons;
import com.welneria.framework.gui.CustomDialog;
import com.welneria.framework.gui.BaseFrame;
import com.welneria.framework.gui.PlainTextArea;
import com.welneria.framework.gui.SwingHelper;
import com.welneria.framework.gui.HtmlPane;
import com.welneria.framework.gui.ActionKeyUtil;
import com.welneria.framework.gui.ButtonDialog;
import com.welneria.framework.gui.treeview.QuickSearchTree;
import com.jidesoft.swing.JideSplitPane;
import com.jidesoft.tree.FilterableTreeModel;
import com.jidesoft.tree.QuickTreeFilterField;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import net.miginfocom.swing.MigLayout;

public abstract class TreeSelectionPanel extends ButtonDialog implements TreeSelectionListener {
    /**
     * An empty rectangle at the origin; scrolling it into view moves the description back to its
     * top.
     */
    private static final Rectangle EMPTY_RECT = new Rectangle(0, 0, 0, 0);
    private static final int DEFAULT_WIDTH = 500;
    private static final int DEFAULT_HEIGHT = 550;
    /**
     * Package-visible so the handler classes can read the selection and move focus.
     */
    QuickSearchTree tree;
    private JTextComponent descriptionText;
    private JideSplitPane splitPane;
    /**
     * Package-visible because the key handler and the focus listener reach its display model and
     * text field.
     */
    QuickTreeFilterField filterField;
    private PathTreeModel treeModel;
    private JScrollPane descriptionScrollPane;

    private static final int DESCRIPTION_ROWS = 5;

    protected TreeSelectionPanel(BaseFrame parent) {
        super(parent);
    }

    protected TreeSelectionPanel(CustomDialog parent) {
        super(parent);
    }

    /**
     * Get the name of the items that are contained in the tree.  This is
     * used for the copy text and header.
     *
     * @return   the item name
     */
    protected abstract String getItemTypeName();

    /**
     * Called from createComponents; the returned model becomes the filter field's source and is
     * kept in treeModel.
     */
    protected abstract PathTreeModel createTreeModel();

    @Override
    protected void initDialog() {
        super.initDialog();
    }

    protected PathTreeModel getTreeModel() {
        return treeModel;
    }

    /**
     * The order matters: the OK state and the onItemSelected hook see the new selection before the
     * description is replaced. Scrolling is deferred with invokeLater, so it runs after the events
     * already queued.
     */
    public void valueChanged(TreeSelectionEvent e) {
        updateEnabledState();

        ItemNode item = getSelectedItem();
        String desc;
        // A folder, the root or no selection gives an empty description.
        if (item == null) {
            desc = "";
        } else {
            desc = item.getLabel();
        }

        onItemSelected(item);

        // update the description
        descriptionText.setText(formatDescription(desc));
        // scroll the description back to the top
        descriptionText.setCaretPosition(0);
        descriptionText.scrollRectToVisible(EMPTY_RECT);

        // scroll the selected path into view later on the event thread
        TreePath path = e.getPath();
        if (path != null) {
            SwingUtilities.invokeLater(new ScrollToPathTask(this, path));
        }
    }

    // update the enabled state based on any selection
    protected void updateEnabledState() {
        // Only an ItemNode selection enables OK; a folder leaves it disabled.
        getOkButton().setEnabled(getSelectedItem() != null);
    }

    /**
     * Hook that returns the text unchanged; a subclass may reformat it, for instance as HTML when
     * isHtmlDescription returns true.
     */
    protected String formatDescription(String desc) {
        return desc;
    }

    protected boolean isHtmlDescription() {
        return false;
    }

    protected void onItemSelected(ItemNode itemNode) {
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        treeModel = createTreeModel();

        // The filter field wraps the unfiltered model, and the tree below shows the filter's
        // display model, so the tree holds only what the filter lets through.
        filterField = new FilterField(this, treeModel);
        filterField.setIcon(Icons.FILTER);
        filterField.setHideEmptyParentNode(true);
        filterField.setMatchesLeafNodeOnly(true);
        filterField.setOpaque(true);
        filterField.setBackground(Color.WHITE);
        // Arrow keys typed in the filter field go to TreeKeyHandler, which moves the selection
        // into the tree.
        filterField.getTextField().addKeyListener(new TreeKeyHandler(this));

        tree = new QuickSearchTree(filterField.getDisplayTreeModel());

        // bind the copy action to the tree
        ActionKeyUtil.registerAction(0, tree, tree,
                new CopySelectionListener(this), KeyEvent.VK_C, 3);
        filterField.setTree(tree);

        tree.setQuickSearchEnabled(true);
        // Single selection keeps getSelectionPath the one path that getSelectedItem and the
        // handlers read.
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // The root is hidden, so root handles are shown to let the top-level folders expand.
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);

        tree.setCellRenderer(createCellRenderer());
        splitPane = new JideSplitPane(0);

        JTextComponent textComponent;
        // An HTML pane gets a hyperlink listener and the plain area does not; both show
        // DESCRIPTION_ROWS rows.
        if (isHtmlDescription()) {
            HtmlPane hyperlinkPane = new HtmlPane();
            hyperlinkPane.setVisibleRows(DESCRIPTION_ROWS);

            // when a hyperlink is clicked, open its URL
            hyperlinkPane.addHyperlinkListener(new HyperlinkOpener(this));
            textComponent = hyperlinkPane;
        } else {
            PlainTextArea plainTextArea = new PlainTextArea();
            plainTextArea.setRows(DESCRIPTION_ROWS);

            textComponent = plainTextArea;
        }
        descriptionText = textComponent;
        descriptionScrollPane = new JScrollPane(descriptionText);
        descriptionScrollPane.setBorder(BorderFactory.createEmptyBorder());
        descriptionScrollPane.setHorizontalScrollBarPolicy(
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        descriptionScrollPane.setVerticalScrollBarPolicy(
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        SwingHelper.makeScrollPaneTransparent(descriptionScrollPane);

        // With false, only folders for which matchesFilterText is true are expanded, and the
        // default hook matches none.
        expandTree(false);
    }

    /**
     * Returns true if any node in the path parameter is
     * filtered out (i.e. not displayed).
     */
    boolean isPathFiltered(TreePath path) {
        // No selection counts as not filtered.
        if (path == null) {
            return false;
        }
        FilterableTreeModel displayTreeModel = filterField.getDisplayTreeModel();
        Object[] components = path.getPath();
        // Checks each parent-child pair against the display model, where -1 means the child is
        // hidden. For example, for root, A, x with x filtered out, the pair A, x yields -1 and the
        // result is true. A one-node path runs no checks and gives false.
        for (int i = 0; i < components.length - 1; i++) {
            if (displayTreeModel.getIndexOfChild(
                    components[i], components[i + 1]) == -1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Follows the first shown child in the display model down to a node with no shown children and
     * returns that node's full path. If the root has no shown children, it returns the root's own
     * path. TreeKeyHandler calls it when nothing is selected.
     */
    TreePath findFirstLeafPath(DefaultMutableTreeNode root,
            FilterableTreeModel model) {
        if (model.getChildCount(root) > 0) {
            return findFirstLeafPath(
                    (DefaultMutableTreeNode) model.getChild(root, 0), model);
        } else {
            return new TreePath(root.getPath());
        }
    }

    protected boolean allowsEmptySelection() {
        return false;
    }

    /**
     * Collapse all sections of the tree that do not contain a selected node.
     */
    void collapseNonMatching() {
        TreePath selectedPath = tree.getSelectionPath();
        // grab all the nodes
        Enumeration e = ((DefaultMutableTreeNode) tree.getModel().getRoot()).depthFirstEnumeration();
        // The depth-first enumeration visits children before their parents. The root, which has no
        // parent, is never collapsed, and a node stays open if it is a strict ancestor of the
        // selection or a matching folder.
        while (e.hasMoreElements()) {
            BaseNode node = (BaseNode) e.nextElement();
            TreePath nodePath = new TreePath(node.getPath());
            if (node.getParent() != null &&
                    !isInSelectedSubtree(nodePath, selectedPath) &&
                    !isMatchingFolder(node)) {
                tree.collapsePath(nodePath);
            }
        }
    }

    /**
     * True only when path is a strict ancestor of selectedPath, since isDescendant tests whether
     * the argument lies below this path. For example, root/A gives true for the selection
     * root/A/x, while root/A/x itself gives false.
     */
    private boolean isInSelectedSubtree(TreePath path, TreePath selectedPath) {
        if (selectedPath == null) {
            return false;

        } else if (path.equals(selectedPath)) {
            return false;
        }
        return path.isDescendant(selectedPath);
    }

    private boolean isMatchingFolder(BaseNode node) {
        // Relies on the matchesFilterText hook, so no folder matches unless a subclass overrides
        // it.
        return (node instanceof FolderNode &&
                matchesFilterText(node.toString()));
    }

    protected TreeNodeRenderer createCellRenderer() {
        return new TreeNodeRenderer(this);
    }

    protected QuickSearchTree getTree() {
        return tree;
    }

    /**
     * With true, every node is expanded, as after non-blank filter text, and expandPath on a leaf
     * has no effect. With false, only matching folders are expanded.
     */
    protected void expandTree(boolean filtered) {
        // grab all the nodes
        Enumeration e = ((DefaultMutableTreeNode) tree.getModel().getRoot()).depthFirstEnumeration();
        while (e.hasMoreElements()) {
            BaseNode node = (BaseNode) e.nextElement();
            if (filtered || isMatchingFolder(node)) {
                tree.expandPath(new TreePath(node.getPath()));
            }
        }
    }

    /**
     * Hook whose default matches nothing; a subclass decides which folder names stay expanded.
     */
    protected boolean matchesFilterText(String text) {
        return false;
    }

    @Override
    protected void addListeners() {
        super.addListeners();

        // The panel itself listens, so valueChanged runs on every selection change.
        tree.addTreeSelectionListener(this);

        // make double-click select the item
        tree.addMouseListener(new TreeMouseHandler(this));

        // focus the filter field or the tree when the window opens
        addWindowListener(new FocusOnOpenListener(this));
    }

    /**
     * Overridden so the handlers of this package can confirm the dialog.
     */
    @Override
    protected void doOk() {
        super.doOk();
    }

    @Override
    protected void initState() {
        super.initState();
        // OK starts disabled until a selection enables it through updateEnabledState.
        getOkButton().setEnabled(false);
    }

    protected JideSplitPane getSplitPane() {
        return splitPane;
    }

    @Override
    protected JComponent createContentPane() {
        JPanel contentPane = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;

        // Uses splitPane and descriptionScrollPane, so createComponents must already have run.
        splitPane.add(createTreePanel(true), "vary");
        splitPane.add(createDescriptionPanel(), "flexible");

        // Row 0 holds the split pane and takes all the extra space.
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weighty = 1;
        gbc.weightx = 1;
        contentPane.add(splitPane, gbc);

        // Row 1 is handed to addExtraComponents with fill and weights cleared; the default adds
        // nothing there.
        gbc.gridy++;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weighty = 0;
        gbc.weightx = 0;
        addExtraComponents(contentPane, gbc);
        return contentPane;
    }

    protected void addExtraComponents(JPanel contentPane, GridBagConstraints gbc) {
    }

    protected JPanel createTreePanel(boolean includeText) {
        // A single growing column where wrap puts each component on its own row, except that the
        // filter label and field share a row through split 2.
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow, fill]"));

        JPanel header = createHeaderPanel();
        // A subclass may return null to drop the header.
        if (header != null) {
            panel.add(header);
        }

        panel.add(new JScrollPane(tree), "push, grow");
        if (includeText) {
            panel.add(createHintLabel());
        }
        if (hasFilterField()) {
            panel.add(new JLabel("Filter:"), "split 2");
            panel.add(filterField, "growx, wrap");
        }
        return panel;
    }

    protected JPanel createHeaderPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0, fillx", "[]", "[nogrid]"));
        // For example, type name Template gives Available Templates:.
        panel.add(new JLabel("Available " + getItemTypeName() + "s:"));
        return panel;
    }

    protected boolean hasFilterField() {
        return true;
    }

    protected JLabel createHintLabel() {
        JLabel label = new JLabel("Type into the tree to start quicksearch");
        label.setEnabled(false);
        return label;
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            // Both steps run before super.setVisible: the previous filter text is cleared and tree
            // focus is queued for later.
            filterField.setText("");
            EventQueue.invokeLater(new FocusTreeTask(this));
        }
        super.setVisible(visible);
    }

    protected JComponent createDescriptionPanel() {
        JPanel descriptionPanel = new JPanel(new BorderLayout(0, 0));

        addDescriptionArea(descriptionPanel, descriptionScrollPane);
        return descriptionPanel;
    }

    protected void addDescriptionArea(JPanel descriptionPanel, JScrollPane scrollPane) {
        descriptionPanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(getDescriptionTitle()),
                BorderFactory.createEmptyBorder(1, 1, 1, 1)));
        descriptionPanel.add(scrollPane, BorderLayout.CENTER);
    }

    protected String getDescriptionTitle() {
        return "Description";
    }

    @Override
    protected int getDialogWidth() {
        return DEFAULT_WIDTH;
    }

    @Override
    protected int getDialogHeight() {
        return DEFAULT_HEIGHT;
    }

    /**
     * Show the dialog and return the object selected by the user.
     */
    public Object showAndGetSelection() {
        setVisible(true);
        // if the user canceled, return nothing
        if (isCanceled()) {
            return null;
        }
        return getSelectedObject();
    }

    protected Object getSelectedObject() {
        // Null when the selection is not an ItemNode.
        ItemNode node = getSelectedItem();
        if (node != null) {
            return node.getValue();
        }
        return null;
    }

    private ItemNode getSelectedItem() {
        TreePath treePath = tree.getSelectionPath();
        if (treePath != null) {
            // With single selection this is the only selected node; a folder or the root gives
            // null.
            BaseNode node = (BaseNode) treePath.getLastPathComponent();
            if (node instanceof ItemNode) {
                return (ItemNode) node;
            }
        }
        return null;
    }
}
