package com.zendeno.frontend.tree.node.action;

import com.sun.management.HotSpotDiagnosticMXBean;
import com.welneria.framework.platform.PlatformUtil;
import com.welneria.framework.util.ClassLocation;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.SessionFrame;
import com.zendeno.frontend.heapwalker.HeapWalkerView;
import com.zendeno.frontend.heapwalker.outgoing.tree.HeapObjectNode;
import com.zendeno.frontend.heapwalker.outgoing.tree.OutgoingReferencesView;
import com.zendeno.frontend.heapwalker.outgoing.tree.PrimitiveDataNode;
import com.zendeno.frontend.heapwalker.outgoing.tree.ReferenceNode;
import com.zendeno.frontend.views.heapwalker.screens.ClassesScreen;
import com.zendeno.frontend.views.heapwalker.screens.ReferencesScreen;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Filters an object set of an HPROF snapshot, made at test time, through the filter actions of
 * the outgoing references: by a primitive field value, by a string value and, with the filter
 * dialog, by the string value two references away. Needs a display (Xvfb).
 */
public class FilterActionsTest {
    private static final long TIMEOUT = 120000;
    static final List ITEMS = new ArrayList();
    private static File dumpFile;

    static class Item {
        final String name;
        final int level;
        final Item next;

        Item(String name, int level, Item next) {
            this.name = name;
            this.level = level;
            this.next = next;
        }
    }

    @BeforeClass
    public static void setUp() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        File home = File.createTempFile("zendeno", "home");
        home.delete();
        home.mkdirs();
        home.deleteOnExit();
        System.setProperty("user.home", home.getPath());
        System.setProperty(FrontendApplication.TEST_MODE_PROPERTY, "true");
        File distDir = new File(new File(ClassLocation.forClass(FrontendApplication.class).getDirectory(), "../..").getCanonicalFile(), "dist");
        new File(distDir, "bin/" + PlatformUtil.getBinDirName(false)).mkdirs();
        new File(distDir, "bin/" + PlatformUtil.getBinDirName(true)).mkdirs();
        Item next = null;
        for (int i = 0; i < 60; i++) {
            next = new Item(i % 2 == 0 ? "even" : "odd", i % 3, next);
            ITEMS.add(next);
        }
        dumpFile = new File(home, "filter.hprof");
        dumpFile.deleteOnExit();
        ManagementFactory.getPlatformMXBean(HotSpotDiagnosticMXBean.class).dumpHeap(dumpFile.getPath(), true);
    }

    @Test
    public void filtersRestrictTheObjectSetToTheSelectedValue() throws Exception {
        FrontendApplication.initForTesting();
        SessionFrame frame = (SessionFrame)onEventThread(new CreateSessionTask());
        SwingUtilities.invokeLater(new OpenSnapshotTask(frame, dumpFile));
        HeapWalkerView view = (HeapWalkerView)waitFor(new HeapWalkerCheck(frame));

        ClassesScreen classes = (ClassesScreen)view.getWalkerFrame().getScreen(HeapWalkerView.SCREEN_CLASSES);
        SwingUtilities.invokeAndWait(new SelectClassTask(classes.getTable()));
        SwingUtilities.invokeAndWait(new ClickTask(findButton(classes, "Use Selected Classes")));
        OutgoingReferencesView outgoing = (OutgoingReferencesView)((ReferencesScreen)view.getWalkerFrame().getScreen(HeapWalkerView.SCREEN_REFERENCES)).getView(0);

        // a primitive field: the items of the same level
        DefaultMutableTreeNode item = (DefaultMutableTreeNode)waitFor(new RowsCheck(outgoing.getTree(), ITEMS.size()));
        PrimitiveDataNode level = (PrimitiveDataNode)waitFor(new ChildCheck(outgoing.getTree(), item, "level"));
        int levelValue = ((Integer)level.getValue()).intValue();
        filter(outgoing, level, "Apply Filter by Restricting the Selected Value");
        int expected = count(levelValue, null, null);
        item = (DefaultMutableTreeNode)waitFor(new RowsCheck(outgoing.getTree(), expected));
        assertEquals(expected, view.getObjectSet().getDataSet().getSize());
        assertEquals("Filter: level equals " + levelValue, view.getSelectionHistory().getCurrentSelection().toString());

        // a string: of those, the items with the same name
        ReferenceNode name = (ReferenceNode)waitFor(new ChildCheck(outgoing.getTree(), item, "name"));
        String nameValue = view.getValueText(name.getObject());
        filter(outgoing, name, "Apply Filter by Restricting the Selected Value");
        expected = count(levelValue, nameValue, null);
        item = (DefaultMutableTreeNode)waitFor(new RowsCheck(outgoing.getTree(), expected));
        assertTrue(expected < count(levelValue, null, null));

        // the dialog, two references away: of those, the items whose next item has the name
        ReferenceNode next = (ReferenceNode)waitFor(new ChildCheck(outgoing.getTree(), item, "next"));
        ReferenceNode nextName = (ReferenceNode)waitFor(new ChildCheck(outgoing.getTree(), next, "name"));
        String nextNameValue = view.getValueText(nextName.getObject());
        filter(outgoing, nextName, "Apply Filter With a Code Snippet");
        Dialog dialog = (Dialog)waitFor(new DialogCheck("Filter Object Set"));
        SwingUtilities.invokeAndWait(new ClickTask(findButton(dialog, "OK")));
        expected = count(levelValue, nameValue, nextNameValue);
        waitFor(new RowsCheck(outgoing.getTree(), expected));
        assertEquals("Filter: next.name equals \"" + nextNameValue + "\"", view.getSelectionHistory().getCurrentSelection().toString());
    }

    /**
     * The items of a level with a name and a next item of a name; null matches any.
     */
    private static int count(int level, String name, String nextName) {
        int count = 0;
        for (Iterator i = ITEMS.iterator(); i.hasNext(); ) {
            Item item = (Item)i.next();
            if (item.level == level && (name == null || name.equals(item.name)) && (nextName == null || item.next != null && nextName.equals(item.next.name))) {
                count++;
            }
        }
        return count;
    }

    /**
     * Selects the row and runs the filter from its context menu.
     */
    private static void filter(OutgoingReferencesView view, DefaultMutableTreeNode node, String action) throws Exception {
        SwingUtilities.invokeAndWait(new SelectTask(view.getTree(), node));
        JPopupMenu menu = new JPopupMenu();
        view.populatePopupMenu(menu);
        SwingUtilities.invokeLater(new ClickTask(findButton(menu, action)));
    }

    private static Object waitFor(Callable check) throws Exception {
        long end = System.currentTimeMillis() + TIMEOUT;
        while (System.currentTimeMillis() < end) {
            Object result = onEventThread(check);
            if (result != null) {
                return result;
            }
            Thread.sleep(200);
        }
        Window[] ws = Window.getWindows(); for (int i = 0; i < ws.length; i++) if (ws[i].isShowing()) { System.err.println("DBG window " + ws[i] + " " + (ws[i] instanceof Dialog ? ((Dialog)ws[i]).getTitle() : "")); dump(ws[i], ""); }
        if (check instanceof RowsCheck) System.err.println("DBG rows " + ((TreeNode)((RowsCheck)check).tree.getModel().getRoot()).getChildCount());
        throw new AssertionError("timed out: " + check.getClass().getSimpleName());
    }

    static void dump(Component c, String ind) { if (c instanceof javax.swing.JLabel) System.err.println("DBG " + ind + ((javax.swing.JLabel)c).getText()); if (c instanceof javax.swing.text.JTextComponent) System.err.println("DBG " + ind + ((javax.swing.text.JTextComponent)c).getText()); if (c instanceof Container) { Component[] cs = ((Container)c).getComponents(); for (int i = 0; i < cs.length; i++) dump(cs[i], ind + " "); } }

    private static Object onEventThread(Callable callable) throws Exception {
        FutureTask task = new FutureTask(callable);
        SwingUtilities.invokeAndWait(task);
        return task.get();
    }

    private static AbstractButton findButton(Container container, String text) {
        Component[] components = container.getComponents();
        for (int i = 0; i < components.length; i++) {
            if (components[i] instanceof AbstractButton && text.equals(((AbstractButton)components[i]).getText())) {
                return (AbstractButton)components[i];
            }
            AbstractButton button = components[i] instanceof Container ? findButton((Container)components[i], text) : null;
            if (button != null) {
                return button;
            }
        }
        return null;
    }

    static class CreateSessionTask implements Callable {
        public Object call() {
            return FrontendApplication.getInstance().createSession(false);
        }
    }

    static class OpenSnapshotTask implements Runnable {
        private final SessionFrame frame;
        private final File file;

        OpenSnapshotTask(SessionFrame frame, File file) {
            this.frame = frame;
            this.file = file;
        }

        public void run() {
            frame.openSnapshotFile(file);
        }
    }

    static class HeapWalkerCheck implements Callable {
        private final SessionFrame frame;

        HeapWalkerCheck(SessionFrame frame) {
            this.frame = frame;
        }

        public Object call() {
            HeapWalkerView view = frame.getHeapView();
            return view != null && view.getObjectSet() != null ? view : null;
        }
    }

    static class SelectClassTask implements Runnable {
        private final JTable table;

        SelectClassTask(JTable table) {
            this.table = table;
        }

        public void run() {
            for (int i = 0; i < table.getRowCount(); i++) {
                if (Item.class.getName().equals(table.getValueAt(i, 0))) {
                    table.getSelectionModel().setSelectionInterval(i, i);
                }
            }
        }
    }

    static class ClickTask implements Runnable {
        private final AbstractButton button;

        ClickTask(AbstractButton button) {
            this.button = button;
        }

        public void run() {
            button.doClick();
        }
    }

    static class SelectTask implements Runnable {
        private final JTree tree;
        private final DefaultMutableTreeNode node;

        SelectTask(JTree tree, DefaultMutableTreeNode node) {
            this.tree = tree;
            this.node = node;
        }

        public void run() {
            tree.setSelectionPath(new TreePath(node.getPath()));
        }
    }

    /**
     * The first row once the tree shows a set of the given number of items.
     */
    static class RowsCheck implements Callable {
        private final JTree tree;
        private final int count;

        RowsCheck(JTree tree, int count) {
            this.tree = tree;
            this.count = count;
        }

        public Object call() {
            TreeNode root = (TreeNode)tree.getModel().getRoot();
            if (root.getChildCount() != count || !(root.getChildAt(0) instanceof HeapObjectNode)) {
                return null;
            }
            HeapObject object = ((HeapObjectNode)root.getChildAt(0)).getObject();
            return object != null && object.getSource() != null && Item.class.getName().equals(object.getSource().getClassName()) ? root.getChildAt(0) : null;
        }
    }

    /**
     * The child row of a field, once the node is expanded and loaded.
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
            tree.expandPath(new TreePath(node.getPath()));
            for (int i = 0; i < node.getChildCount(); i++) {
                Object child = node.getChildAt(i);
                if (child instanceof PrimitiveDataNode && ((PrimitiveDataNode)child).getField().getName().equals(field)
                        || child instanceof ReferenceNode && ((ReferenceNode)child).getDescription().getPlainText().indexOf(field) >= 0) {
                    return child;
                }
            }
            return null;
        }
    }

    static class DialogCheck implements Callable {
        private final String title;

        DialogCheck(String title) {
            this.title = title;
        }

        public Object call() {
            Window[] windows = Window.getWindows();
            for (int i = 0; i < windows.length; i++) {
                if (windows[i] instanceof Dialog && windows[i].isShowing() && title.equals(((Dialog)windows[i]).getTitle())) {
                    return windows[i];
                }
            }
            return null;
        }
    }
}
