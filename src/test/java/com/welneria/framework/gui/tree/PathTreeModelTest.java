/*
 * Builds a PathTreeModel from slash-separated item paths and checks where folders and items land
 * among a parent's children. The add helper treats all but the last path component as folders,
 * which findNodeByPath resolves or creates, and addSorted places the item under the folder it
 * returns. The tests check three things: how children are ordered, that paths of zero or one
 * component resolve to the root, and that insertions made through the model send treeNodesInserted
 * events.
 */
package com.welneria.framework.gui.tree;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The folder tree built from item paths, as the item selection dialogs use it.
 */
public class PathTreeModelTest {

    /**
     * A minimal leaf whose user object is its bare name; the expected strings in the tests are
     * these names, not the "Item " labels.
     */
    static class Item extends ItemNode {
        private final String name;

        Item(String name) {
            setUserObject(name);
            this.name = name;
        }

        public Object getValue() {
            return name;
        }

        public String getLabel() {
            return "Item " + name;
        }
    }

    /**
     * Adds an item under its path, the last component being the item's name.
     */
    static Item add(PathTreeModel model, String path) {
        // "com/b/Zeta" splits into [com, b, Zeta]; the whole array goes to findNodeByPath, which
        // treats Zeta as the item and returns the folder b.
        String[] components = path.split("/");
        Item item = new Item(components[components.length - 1]);
        model.addSorted(item, model.findNodeByPath(components));
        return item;
    }

    @Test
    public void newFoldersGoAfterTheFoldersAndBeforeTheItems() {
        PathTreeModel model = new PathTreeModel();
        add(model, "com/Alpha");
        add(model, "com/b/Zeta");
        add(model, "com/a/Beta");
        add(model, "com/b/Gamma");
        add(model, "com/Aardvark");
        BaseNode root = (BaseNode) model.getRoot();
        assertEquals(1, root.getChildCount());
        BaseNode com = (BaseNode) root.getChildAt(0);
        // Folder b was created before folder a and stays first, so folders keep their creation
        // order, while the items Aardvark and Alpha are sorted after them.
        assertEquals("[b, a, Aardvark, Alpha]", childNames(com));
        assertTrue(com.getChildAt(1) instanceof FolderNode);
        assertEquals("[Gamma, Zeta]", childNames((BaseNode) com.getChildAt(0)));
        // The last component "New" is taken as an item name, so the lookup ends at the existing
        // folder b rather than creating a new one.
        assertSame(com.getChildAt(0), model.findNodeByPath(new String[] {"com", "b", "New"}));
    }

    @Test
    public void singleComponentPathsStayAtTheRoot() {
        PathTreeModel model = new PathTreeModel();
        assertSame(model.getRoot(), model.findNodeByPath(new String[] {"Top"}));
        assertSame(model.getRoot(), model.findNodeByPath(new String[0]));
    }

    @Test
    public void sortedInsertionThroughTheModelNotifiesListeners() {
        PathTreeModel model = new PathTreeModel();
        final int[] inserted = new int[1];
        model.addTreeModelListener(new javax.swing.event.TreeModelListener() {
            public void treeNodesChanged(javax.swing.event.TreeModelEvent e) {
            }

            public void treeNodesInserted(javax.swing.event.TreeModelEvent e) {
                inserted[0]++;
            }

            public void treeNodesRemoved(javax.swing.event.TreeModelEvent e) {
            }

            public void treeStructureChanged(javax.swing.event.TreeModelEvent e) {
            }
        });
        BaseNode root = (BaseNode) model.getRoot();
        model.insertSorted(new Item("b"), root, true);
        model.insertSorted(new Item("a"), root, true);
        model.findOrCreateFolderNode("folder", root, true);
        // Each of the three calls passes true and fires exactly one insertion event; the folder
        // goes ahead of the items a and b.
        assertEquals(3, inserted[0]);
        assertEquals("[folder, a, b]", childNames(root));
    }

    static String childNames(BaseNode node) {
        StringBuilder buf = new StringBuilder("[");
        for (int i = 0; i < node.getChildCount(); i++) {
            buf.append(i > 0 ? ", " : "").append(node.getChildAt(i));
        }
        return buf.append("]").toString();
    }
}
