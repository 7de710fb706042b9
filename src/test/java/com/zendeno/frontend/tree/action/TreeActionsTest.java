/*
 * Tests tree actions against a small tree: root with parent, child and leaf below, and sibling
 * with other leaf. Every row is expanded before each test. Each test sets the selection, then
 * perform gives the action the tree and fires an event at it. View records the node passed to
 * expandLevels, and its RecordingContext records the details and legend the actions show.
 * DescriptionTree builds each node description from the node's name and depth.
 */
package com.zendeno.frontend.tree.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zendeno.frontend.calltree.icon.TreeView;
import com.zendeno.frontend.context.FrontendContext;
import com.zendeno.frontend.tree.RecordingContext;
import com.zendeno.frontend.tree.legend.TreeLegend;

import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Before;
import org.junit.Test;

/**
 * The actions of tree views work on the selection of their tree.
 */
public class TreeActionsTest {
    /**
     * JUnit 4 creates a new instance for each test method, so these nodes and the tree are rebuilt
     * for every test.
     */
    private DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
    private DefaultMutableTreeNode parent = new DefaultMutableTreeNode("parent");
    private DefaultMutableTreeNode child = new DefaultMutableTreeNode("child");
    private DefaultMutableTreeNode sibling = new DefaultMutableTreeNode("sibling");
    private JTree tree;
    private View view = new View();

    @Before
    public void buildTree() {
        root.add(parent);
        parent.add(child);
        child.add(new DefaultMutableTreeNode("leaf"));
        root.add(sibling);
        sibling.add(new DefaultMutableTreeNode("other leaf"));
        tree = new DescriptionTree(root);
        // getRowCount is read again on each pass, so rows added by earlier expansions are reached
        // and expanded too. Expanding a leaf row has no effect.
        for (int row = 0; row < tree.getRowCount(); row++) {
            tree.expandRow(row);
        }
    }

    @Test
    public void collapseAllCollapsesTheSelectedSubtreeOnly() {
        tree.setSelectionPath(path(parent));
        perform(new CollapseAction());

        // The setup expanded both child and parent. Both now being closed shows that the collapse
        // reaches below the selected node, while sibling stays open.
        assertFalse(tree.isExpanded(path(parent)));
        assertFalse(tree.isExpanded(path(child)));
        assertTrue(tree.isExpanded(path(sibling)));
    }

    @Test
    public void nodeDetailsDescribeOneNodeOrReportSeveral() {
        tree.setSelectionPath(path(child));
        perform(new ShowNodeDetailsAction(view));
        // The path to child has three components (root, parent, child), so the depth is 3 - 1 = 2.
        assertEquals("child at depth 2", view.context.nodeDetails);

        tree.setSelectionPaths(new TreePath[] {path(child), path(sibling)});
        perform(new ShowNodeDetailsAction(view));
        // With two nodes selected, neither description is shown; the context gets the constant
        // message instead.
        assertEquals(ShowNodeDetailsAction.MULTIPLE_NODES_MESSAGE, view.context.nodeDetails);
    }

    @Test
    public void legendHighlightsOnlyForASingleSelectedNode() {
        tree.setSelectionPath(path(child));
        perform(new ShowTreeLegendAction(view));
        // The context must receive the very objects the view's getters return, so they are checked
        // by identity.
        assertSame(view.legend, view.context.legend);
        assertSame(view.highlight, view.context.highlightValues);

        tree.setSelectionPaths(new TreePath[] {path(child), path(sibling)});
        perform(new ShowTreeLegendAction(view));
        // With two nodes selected, the highlight set reaching the context is null.
        assertNull(view.context.highlightValues);
    }

    @Test
    public void expandLevelsHandsTheSelectedNodeToTheView() {
        ExpandLevelsAction action = new ExpandLevelsAction(view);
        perform(action);
        // Nothing is selected yet, so no node reaches the view.
        assertNull(view.expanded);

        tree.setSelectionPath(path(sibling));
        perform(action);
        assertSame(sibling, view.expanded);
        // Once actionPerformed returns, the action no longer reports itself as running.
        assertFalse(action.isRunning());
    }

    /**
     * The tree is set before the event fires because the actions work on the selection of the tree
     * they are given.
     */
    private void perform(TreeNodeAction action) {
        action.setTree(tree);
        action.actionPerformed(new ActionEvent(tree, 0, null));
    }

    /**
     * getPath lists the nodes from the root down to this one. The result therefore equals the
     * tree's own path to the node, since TreePath compares its components.
     */
    private static TreePath path(DefaultMutableTreeNode node) {
        return new TreePath(node.getPath());
    }

    private static class DescriptionTree extends JTree implements DescribingTree {
        DescriptionTree(DefaultMutableTreeNode root) {
            super(root);
        }

        /**
         * For example, the path root, parent, child gives "child at depth 2", because
         * DefaultMutableTreeNode prints its user object.
         */
        public String getNodeDescription(TreePath path) {
            return path.getLastPathComponent() + " at depth " + (path.getPathCount() - 1);
        }
    }

    private static class View implements TreeView {
        final RecordingContext context = new RecordingContext();
        final TreeLegend legend = new TreeLegend();
        final Set highlight = Collections.singleton("child");
        DefaultMutableTreeNode expanded;

        public void expandLevels(DefaultMutableTreeNode node) {
            expanded = node;
        }

        public FrontendContext getParentFrame() {
            return context;
        }

        public TreeLegend getTreeLegend() {
            return legend;
        }

        public Set getLegendHighlightValues() {
            return highlight;
        }
    }
}
