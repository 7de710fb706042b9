/*
 * Opens a TreeSelectionPanel and picks an item from its filterable tree. ClassSelection is the
 * smallest subclass that works: it supplies a type name, a title, and a tree built from three
 * class paths under java/util and java/io. Each test passes a callback to GuiTestUtil.whenShown
 * that selects nodes and presses OK or Cancel. It then calls showAndGetSelection, which returns
 * the chosen leaf's name after OK and null after Cancel. pathOf finds nodes by their text.
 */
package com.welneria.framework.gui.tree;

import com.welneria.framework.gui.ApplicationFrame;
import com.welneria.framework.gui.GuiTestUtil;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Picking an item from the filterable tree of a TreeSelectionPanel.
 */
public class TreeSelectionPanelTest {

    static class ClassSelection extends TreeSelectionPanel {
        ClassSelection() {
            super(new ApplicationFrame());
            initDialog();
        }

        protected String getItemTypeName() {
            return "Class";
        }

        protected String getDialogTitle() {
            return "Select class";
        }

        protected PathTreeModel createTreeModel() {
            PathTreeModel model = new PathTreeModel();
            PathTreeModelTest.add(model, "java/util/ArrayList");
            PathTreeModelTest.add(model, "java/util/HashMap");
            PathTreeModelTest.add(model, "java/io/File");
            return model;
        }
    }

    static TreePath pathOf(ClassSelection panel, String name) {
        // Walks the tree depth first and returns the path of the first node whose text equals the
        // name, or throws an AssertionError naming it; the names used here each occur once.
        Enumeration e = ((DefaultMutableTreeNode) panel.getTreeModel().getRoot()).depthFirstEnumeration();
        while (e.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
            if (name.equals(node.toString())) {
                return new TreePath(node.getPath());
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void filteringAndSelectingAnItemReturnsItsValue() throws Exception {
        GuiTestUtil.assumeDisplay();
        final ClassSelection panel = new ClassSelection();
        final boolean[] okEnabled = new boolean[3];
        final int[] visible = new int[1];
        GuiTestUtil.whenShown(ClassSelection.class, new Runnable() {
            public void run() {
                okEnabled[0] = panel.getOkButton().isEnabled();
                panel.tree.setSelectionPath(pathOf(panel, "util"));
                // With the folder util selected, OK stays disabled; it is enabled only once the
                // leaf HashMap is selected.
                okEnabled[1] = panel.getOkButton().isEnabled();
                panel.filterField.setText("map");
                // only the HashMap leaf and its folders stay in the filtered tree
                visible[0] = panel.tree.getRowCount();
                panel.tree.setSelectionPath(pathOf(panel, "HashMap"));
                okEnabled[2] = panel.getOkButton().isEnabled();
                panel.getOkButton().doClick();
            }
        });
        assertEquals("HashMap", panel.showAndGetSelection());
        assertFalse(okEnabled[0]);
        assertFalse(okEnabled[1]);
        assertTrue(okEnabled[2]);
        // OK is disabled before any selection, disabled with a folder selected and enabled with a
        // leaf selected, and the filtered tree shows three rows.
        assertEquals(3, visible[0]);
        panel.dispose();
    }

    @Test
    public void cancellingReturnsNothing() throws Exception {
        GuiTestUtil.assumeDisplay();
        final ClassSelection panel = new ClassSelection();
        GuiTestUtil.whenShown(ClassSelection.class, new Runnable() {
            public void run() {
                // A selection made before Cancel is dropped, so nothing comes back.
                panel.tree.setSelectionPath(pathOf(panel, "File"));
                panel.getCancelButton().doClick();
            }
        });
        assertNull(panel.showAndGetSelection());
        panel.dispose();
    }
}
