/*
 * Drives the heap walker against a snapshot that holds the 60 Item objects of ITEMS: it opens the
 * snapshot in a session frame, selects the Item class, and then works in the outgoing references
 * tree. Each step is started on the event thread and then awaited through waitFor with a Callable
 * that returns null until the tree or window is ready and then returns the node or dialog that the
 * next step needs. The expected row counts are derived from ITEMS, so the static array and the
 * objects in the snapshot have to agree. The back and forward actions are checked last, against
 * the sizes of the two filtered object sets.
 */
package com.zendeno.frontend.heapwalker;

import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.SessionFrame;
import com.zendeno.frontend.heapwalker.outgoing.tree.HeapObjectNode;
import com.zendeno.frontend.heapwalker.outgoing.tree.OutgoingReferencesView;
import com.zendeno.frontend.heapwalker.outgoing.tree.PrimitiveDataNode;
import com.zendeno.frontend.heapwalker.outgoing.tree.ReferenceNode;
import com.zendeno.frontend.views.heapwalker.screens.ClassesScreen;
import com.zendeno.frontend.views.heapwalker.screens.ReferencesScreen;

import java.awt.Dialog;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static com.welneria.framework.gui.GuiTestUtil.findButton;
import static com.zendeno.frontend.heapwalker.HeapWalkerSnapshotTest.*;
import static org.junit.Assert.assertEquals;

/**
 * Filters the items of an HPROF snapshot through the outgoing references: by the selected value
 * of a primitive field, then with the filter dialog by a string two references away; back and
 * forward step through the object sets. Item i has level i % 3 and its next item is item i - 1
 * (item 0 is its own next).
 */
public class FilterActionsTest {
    /**
     * Held in a static field, so every item stays reachable from a class; the length of 60 is the
     * row count the test waits for after choosing the Item class.
     */
    static final Item[] ITEMS = new Item[60];

    static class Item {
        final String name;
        final int level;
        final Item next;

        /**
         * Example: item 5 gets name "odd", level 2 and next item 4, whose name is "even"; item 0
         * has no earlier item, so its next is itself.
         */
        Item(int i, Item next) {
            this.name = i % 2 == 0 ? "even" : "odd";
            this.level = i % 3;
            this.next = next != null ? next : this;
        }
    }

    @BeforeClass
    public static void makeDump() throws Exception {
        // Items are built in index order, so ITEMS[i - 1] already exists when item i links to it;
        // setUp() is called only after all 60 exist.
        for (int i = 0; i < ITEMS.length; i++) {
            ITEMS[i] = new Item(i, i > 0 ? ITEMS[i - 1] : null);
        }
        setUp();
    }

    @AfterClass
    public static void removeDump() {
        tearDown();
    }

    @Test
    public void filtersRestrictTheObjectSet() throws Exception {
        FrontendApplication.initForTesting();
        // The session frame is created on the event thread and handed back to this thread.
        SessionFrame frame = (SessionFrame)onEventThread(new CreateSessionTask());
        // invokeLater does not wait for the snapshot to open; HeapWalkerCheck waits until the heap
        // walker view exists.
        SwingUtilities.invokeLater(new OpenSnapshotTask(frame, dumpFile));
        HeapWalkerView view = (HeapWalkerView)waitFor(new HeapWalkerCheck(frame));
        ClassesScreen classes = (ClassesScreen)view.getWalkerFrame().getScreen(HeapWalkerView.SCREEN_CLASSES);
        // The row index of the Item class in the classes table, once the class is listed.
        Integer row = (Integer)waitFor(new ClassRowCheck(classes, Item.class.getName()));
        SwingUtilities.invokeAndWait(new SelectRowTask(classes.getTable(), row.intValue()));
        SwingUtilities.invokeAndWait(new ClickTask(findButton(classes, "Use Selected Classes")));
        OutgoingReferencesView outgoing = (OutgoingReferencesView)((ReferencesScreen)view.getWalkerFrame().getScreen(HeapWalkerView.SCREEN_REFERENCES)).getView(0);
        JTree tree = outgoing.getTree();

        // One row per Item before any filter; the first row's node is kept so its fields can be
        // expanded.
        DefaultMutableTreeNode item = (DefaultMutableTreeNode)waitFor(new RowsCheck(tree, 60));
        PrimitiveDataNode level = (PrimitiveDataNode)waitFor(new ChildCheck(tree, item, "level"));
        filter(outgoing, level, "Apply Filter by Restricting the Selected Value");
        // Levels 0, 1 and 2 each occur 20 times among i = 0..59 (i % 3), so whichever level the
        // first row has, the restricted set holds 20 objects.
        item = (DefaultMutableTreeNode)waitFor(new RowsCheck(tree, 20));
        assertEquals("Filter: level equals " + level.getValue(), view.getSelection().toString());

        // From the first remaining row, the path goes to its next item and then to that item's
        // name reference.
        ReferenceNode next = (ReferenceNode)waitFor(new ChildCheck(tree, item, "next"));
        ReferenceNode name = (ReferenceNode)waitFor(new ChildCheck(tree, next, "name"));
        // The display text of the referenced string is used both for the expected count and for
        // the expected selection text.
        String value = view.getValueText(name.getObject());
        filter(outgoing, name, "Apply Filter With a Code Snippet");
        // The snippet filter opens this dialog; OK accepts the condition it proposes, which the
        // selection text below shows as next.name equals the value.
        Dialog dialog = (Dialog)waitFor(new DialogCheck("Filter Object Set"));
        SwingUtilities.invokeAndWait(new ClickTask(findButton(dialog, "OK")));
        int count = 0;
        for (int i = 0; i < ITEMS.length; i++) {
            // Counts items with the chosen level whose next item has that name. Example: for level
            // 1, items 1, 4, ..., 58 pass; their next items 0, 3, ..., 57 alternate even and odd
            // starting with even, so "even" and "odd" each give 10.
            count += ITEMS[i].level == ((Integer)level.getValue()).intValue() && ITEMS[i].next.name.equals(value) ? 1 : 0;
        }
        waitFor(new RowsCheck(tree, count));
        assertEquals("Filter: next.name equals \"" + value + "\"", view.getSelection().toString());

        // A JButton built on the action lets ClickTask fire it through doClick; going back must
        // restore the 20-object level set.
        SwingUtilities.invokeAndWait(new ClickTask(new JButton(view.getBackAction())));
        assertEquals(20, view.getObjectSet().getDataSet().getSize());
        // Forward must return to the snippet result, with both its size and its selection text.
        SwingUtilities.invokeAndWait(new ClickTask(new JButton(view.getForwardAction())));
        assertEquals(count, view.getObjectSet().getDataSet().getSize());
        assertEquals("Filter: next.name equals \"" + value + "\"", view.getSelection().toString());
    }

    /**
     * Selects the row and runs the filter from its context menu.
     */
    private static void filter(OutgoingReferencesView view, DefaultMutableTreeNode node, String action) throws Exception {
        // The node is selected first, so that the context menu is built for this node.
        SwingUtilities.invokeAndWait(new SelectNodeTask(view.getTree(), node));
        // A fresh menu that is never shown; findButton looks up the item by its text.
        JPopupMenu menu = new JPopupMenu();
        view.populatePopupMenu(menu);
        // invokeLater, so this thread is free to go on and wait for the dialog that the snippet
        // filter opens.
        SwingUtilities.invokeLater(new ClickTask(findButton(menu, action)));
    }

    /**
     * The first row once the tree shows the given number of items.
     */
    static class RowsCheck implements Callable {
        private final JTree tree;
        private final int count;

        RowsCheck(JTree tree, int count) {
            this.tree = tree;
            this.count = count;
        }

        /**
         * Returns null until the root has exactly count children and the first of them is a heap
         * object of the Item class.
         */
        public Object call() {
            TreeNode root = (TreeNode)tree.getModel().getRoot();
            return root.getChildCount() == count && root.getChildAt(0) instanceof HeapObjectNode
                    && Item.class.getName().equals(((HeapObjectNode)root.getChildAt(0)).getObject().getSource().getClassName()) ? root.getChildAt(0) : null;
        }
    }

    /**
     * The row of a field below the node, once the node is expanded and loaded.
     */
    static class ChildCheck implements Callable {
        private final JTree tree;
        private final DefaultMutableTreeNode node;
        private final String field;

        ChildCheck(JTree tree, DefaultMutableTreeNode node, String field) {
            this.tree = tree;
            this.node = node;
            this.field = field;
        }

        public Object call() {
            // Expanded on every call, since the children may only be present after the node has
            // been loaded.
            tree.expandPath(new TreePath(node.getPath()));
            for (int i = 0; i < node.getChildCount(); i++) {
                Object child = node.getChildAt(i);
                // Primitive rows must match the field name exactly, while reference rows match
                // when their description text contains it, so the first such reference in child
                // order is returned.
                if (child instanceof PrimitiveDataNode && ((PrimitiveDataNode)child).getField().getName().equals(field)
                        || child instanceof ReferenceNode && ((ReferenceNode)child).getDescription().getPlainText().indexOf(field) >= 0) {
                    return child;
                }
            }
            return null;
        }
    }
}
