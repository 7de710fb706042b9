/*
 * Takes a heap dump of the running JVM after building known objects, opens it in a session window
 * and drives the heap walker screens from the test thread. Every UI step runs on the event thread:
 * actions go through invokeAndWait or invokeLater, and every check is a Callable that waitFor
 * polls there until it gives a result. Objects held by static fields give fixed expectations: 150
 * Holder instances with a stamp of 42, a 3,000,000-byte array and one inner-class instance. setUp
 * makes a private home directory and the dist folders, and tearDown removes what setUp created.
 */
package com.zendeno.frontend.heapwalker;

import com.sun.management.HotSpotDiagnosticMXBean;
import com.welneria.framework.gui.GuiTestUtil;
import com.welneria.framework.platform.PlatformUtil;
import com.welneria.framework.util.ClassLocation;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.core.heap.ReferenceType;
import com.zendeno.core.heap.SortOrder;
import com.zendeno.core.model.ObjectFilter;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.SessionFrame;
import com.zendeno.frontend.dominator.DominatorTreeNode;
import com.zendeno.frontend.dominator.DominatorTreeView;
import com.zendeno.frontend.heapwalker.outgoing.tree.HeapReferencesView;
import com.zendeno.frontend.heapwalker.outgoing.tree.PrimitiveDataNode;
import com.zendeno.frontend.heapwalker.outgoing.tree.ReferenceNode;
import com.zendeno.frontend.heapwalker.refgraph.ReferenceGraphView;
import com.zendeno.frontend.views.heapwalker.frame.HeapWalkerFrame;
import com.zendeno.frontend.views.heapwalker.screens.ClassesScreen;
import com.zendeno.frontend.views.heapwalker.screens.InspectionsScreen;
import com.zendeno.frontend.views.heapwalker.screens.ReferencesScreen;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Opens an HPROF snapshot of this JVM, made at test time, in a session window behind the licence
 * check and looks for known objects in the screens of the heap walker. Needs a display (Xvfb).
 */
public class HeapWalkerSnapshotTest {
    /**
     * Milliseconds that waitFor keeps polling a check before failing: two minutes.
     */
    private static final long TIMEOUT = 120000;
    /**
     * Both the length of the holder chain and the instance count expected in the classes table and
     * in FirstRowCheck.
     */
    private static final int HOLDER_COUNT = 150;
    /**
     * Bytes in the big array; BiggestObjectCheck looks for a retained size at least this large.
     */
    private static final int BIG_SIZE = 3000000;

    /**
     * The known objects of the snapshot: a chain of holders and one big array.
     */
    static final List KEEP = new ArrayList();
    static byte[] big;

    /**
     * Set only once setUp has reached the dump; tearDown deletes its parent directory, the
     * temporary home.
     */
    static File dumpFile;
    /**
     * Non-null only if dist did not exist before setUp, so tearDown deletes only a folder the test
     * created itself.
     */
    private static File createdDistDir;

    static class Holder {
        final String name;
        final long stamp;
        final Holder previous;

        Holder(String name, long stamp, Holder previous) {
            this.name = name;
            this.stamp = stamp;
            this.previous = previous;
        }
    }

    @BeforeClass
    public static void setUp() throws Exception {
        // Skips the whole class on a headless JVM, before any file is created.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        // createTempFile reserves a unique name; deleting the file and making a directory under
        // that name gives a fresh home for the application's settings.
        File home = File.createTempFile("zendeno", "home");
        home.delete();
        home.mkdirs();
        System.setProperty("user.home", home.getPath());
        System.setProperty(FrontendApplication.TEST_MODE_PROPERTY, "true");
        File root = new File(ClassLocation.forClass(FrontendApplication.class).getDirectory(), "../..").getCanonicalFile();
        File distDir = new File(root, "dist");
        if (!distDir.exists()) {
            createdDistDir = distDir;
        }
        // Both bin folders are made under dist, for false and for true; mkdirs also creates dist
        // itself when it is missing.
        new File(distDir, "bin/" + PlatformUtil.getBinDirName(false)).mkdirs();
        new File(distDir, "bin/" + PlatformUtil.getBinDirName(true)).mkdirs();

        createObjects();
        dumpFile = new File(home, "test.hprof");
        // The true flag dumps only live objects, so only what stays reachable, such as the objects
        // held through KEEP and big, is certain to be in the snapshot. dumpHeap refuses an
        // existing file, which the fresh home directory rules out.
        ManagementFactory.getPlatformMXBean(HotSpotDiagnosticMXBean.class).dumpHeap(dumpFile.getPath(), true);
    }

    /**
     * The holders are made in a method of their own, so no local variable of the dumping method
     * refers to them.
     */
    private static void createObjects() {
        // Clearing first keeps exactly one chain in KEEP if setUp runs again in the same JVM.
        KEEP.clear();
        Holder previous = null;
        for (int i = 0; i < HOLDER_COUNT; i++) {
            // Each holder points to the one made before it, so holder149 reaches all the others
            // through previous; the stamp 42 is the value FieldsCheck expects.
            previous = new Holder("holder" + i, 42, previous);
            KEEP.add(previous);
        }
        big = new byte[BIG_SIZE];
        // The outer test instance is referenced only by this Link, so it is kept alive by the
        // inner-class reference alone.
        KEEP.add(new HeapWalkerSnapshotTest().new Link());
    }

    /**
     * An inner class instance that alone keeps its outer object: found by the inspection of
     * objects retained by inner classes.
     */
    class Link {
    }

    @AfterClass
    public static void tearDown() {
        if (createdDistDir != null) {
            // Deleting the dist folder only when setUp created it leaves an existing build output
            // untouched.
            delete(createdDistDir);
        }
        if (dumpFile != null) {
            delete(dumpFile.getParentFile());
        }
    }

    @Test
    public void heapWalkerShowsKnownObjectsOfHprofSnapshot() throws Exception {
        FrontendApplication.initForTesting();
        // The session window is created on the event thread, and its frame is passed back through
        // the FutureTask.
        SessionFrame frame = (SessionFrame)onEventThread(new CreateSessionTask());
        // Queued without waiting; the heap walker shows up later, and HeapWalkerCheck polls for
        // it.
        SwingUtilities.invokeLater(new OpenSnapshotTask(frame, dumpFile));

        HeapWalkerView view = (HeapWalkerView)waitFor(new HeapWalkerCheck(frame));
        HeapWalkerFrame walkerFrame = view.getWalkerFrame();

        // classes: the holders with their instance count
        ClassesScreen classes = (ClassesScreen)walkerFrame.getScreen(HeapWalkerView.SCREEN_CLASSES);
        // Polled until the table lists the Holder class; the row index is read back from column 0.
        Integer row = (Integer)waitFor(new ClassRowCheck(classes, Holder.class.getName()));
        // Column 1 holds the instance count as a Long, so the expected value is boxed to compare
        // equal.
        assertEquals(Long.valueOf(HOLDER_COUNT), onEventThread(new CellTask(classes.getTable(), row.intValue(), 1)));

        // the holders become the object set; their fields are the outgoing references
        SwingUtilities.invokeAndWait(new SelectRowTask(classes.getTable(), row.intValue()));
        // The button turns the selected class into the new object set, and the references screen
        // then lists its holders.
        SwingUtilities.invokeAndWait(new ClickTask(GuiTestUtil.findButton(classes, "Use Selected Classes")));
        ReferencesScreen references = (ReferencesScreen)walkerFrame.getScreen(HeapWalkerView.SCREEN_REFERENCES);
        HeapReferencesView outgoing = references.getView(0);
        // View 0 shows outgoing references. The check waits until the first top-level row is a
        // holder, since the tree fills asynchronously.
        DefaultMutableTreeNode holder = (DefaultMutableTreeNode)waitFor(new FirstRowCheck(outgoing.getTree(), HOLDER_COUNT));
        SwingUtilities.invokeAndWait(new ExpandTask(outgoing.getTree(), holder));
        // True only after expanding shows both the primitive stamp with value 42 and the reference
        // field name.
        assertEquals(Boolean.TRUE, onEventThread(new FieldsCheck(holder)));

        // path to a GC root in the incoming references: it ends at the static field KEEP, as the
        // search stops at classes
        SwingUtilities.invokeAndWait(new ShowViewTask(references, true));
        HeapReferencesView incoming = references.getView(1);
        DefaultMutableTreeNode incomingHolder = (DefaultMutableTreeNode)waitFor(new FirstRowCheck(incoming.getTree(), HOLDER_COUNT));
        SwingUtilities.invokeAndWait(new SelectNodeTask(incoming.getTree(), incomingHolder));
        // Queued rather than awaited, so the test thread stays free to poll for the dialog this
        // call brings up and press its OK button.
        SwingUtilities.invokeLater(new PathToRootTask(incoming));
        Dialog pathFinder = (Dialog)waitFor(new DialogCheck("Show Path To GC Root"));
        SwingUtilities.invokeAndWait(new ClickTask(GuiTestUtil.findButton(pathFinder, "OK")));
        // Waits until some node below the holder is marked as part of the GC path and is the
        // static field KEEP.
        waitFor(new StaticFieldPathCheck(incomingHolder));

        // the graph gets a node for the selected holder
        ReferenceGraphView graph = (ReferenceGraphView)walkerFrame.getScreen(HeapWalkerView.SCREEN_GRAPH);
        // Switches back to outgoing references, so the show-graph action picks up the holder
        // selected in that tree.
        SwingUtilities.invokeAndWait(new ShowViewTask(references, false));
        SwingUtilities.invokeAndWait(new SelectNodeTask(outgoing.getTree(), holder));
        SwingUtilities.invokeAndWait(new ShowInGraphTask(view));
        String label = (String)waitFor(new GraphLabelCheck(graph));
        // The label goes into the assertion message, so a failure shows what the graph node was
        // called.
        assertTrue(label, label.indexOf(Holder.class.getName()) >= 0);

        // biggest objects after going back to all objects: one of them retains the big array
        SwingUtilities.invokeAndWait(new OverviewTask(view));
        DominatorTreeView biggest = (DominatorTreeView)walkerFrame.getScreen(HeapWalkerView.SCREEN_BIGGEST);
        SwingUtilities.invokeAndWait(new ShowScreenTask(walkerFrame, HeapWalkerView.SCREEN_BIGGEST));
        waitFor(new BiggestObjectCheck(biggest));

        // an inspection of all objects: its object set becomes the next one
        InspectionsScreen inspections = (InspectionsScreen)walkerFrame.getScreen(HeapWalkerView.SCREEN_INSPECTIONS);
        // Index 0 is expected to be the inspection of objects retained by inner classes, which the
        // Link instance satisfies.
        SwingUtilities.invokeAndWait(new SelectListTask(inspections.getInspectionList(), 0));
        SwingUtilities.invokeAndWait(new ClickTask(GuiTestUtil.findButton(inspections, "Run Inspection")));
        // The inspection's result becomes the current selection; its label confirms that the
        // object set changed.
        waitFor(new SelectionCheck(view, "Inspection: Objects retained by inner classes"));
    }

    /**
     * Use Selected Objects with three holders selected makes a set of the three.
     */
    @Test
    public void selectedObjectsOfOneClassBecomeObjectSet() throws Exception {
        FrontendApplication.initForTesting();
        SessionFrame frame = (SessionFrame)onEventThread(new CreateSessionTask());
        SwingUtilities.invokeLater(new OpenSnapshotTask(frame, dumpFile));
        HeapWalkerView view = (HeapWalkerView)waitFor(new HeapWalkerCheck(frame));
        ClassesScreen classes = (ClassesScreen)view.getWalkerFrame().getScreen(HeapWalkerView.SCREEN_CLASSES);
        Integer row = (Integer)waitFor(new ClassRowCheck(classes, Holder.class.getName()));
        SwingUtilities.invokeAndWait(new SelectRowTask(classes.getTable(), row.intValue()));
        SwingUtilities.invokeAndWait(new ClickTask(GuiTestUtil.findButton(classes, "Use Selected Classes")));
        JTree tree = ((ReferencesScreen)view.getWalkerFrame().getScreen(HeapWalkerView.SCREEN_REFERENCES)).getView(0).getTree();
        waitFor(new FirstRowCheck(tree, HOLDER_COUNT));
        // a page still asked for under the previous order is not added to the objects of the next
        ObjectFilter bySize = new ObjectFilter(SortOrder.SHALLOW_SIZE, false);
        // Both page requests are sent within one event-thread run, so the first is still pending
        // when the second changes the order.
        SwingUtilities.invokeAndWait(new ChangeOrderTask(view.getCache(), bySize));
        // Polled until a list arrives. A size of 10 shows that the 150 objects asked for in
        // ascending order were not merged into the descending page.
        assertEquals(10, ((List)waitFor(new PageCheck(view.getCache(), bySize))).size());
        // Selects rows 0 to 2 and runs the show-selected action on them.
        SwingUtilities.invokeAndWait(new UseSelectedObjectsTask(view, tree));
        waitFor(new SelectionCheck(view, "Selected objects: 3 objects"));
        // The new object set holds exactly the three selected holders, no more.
        assertEquals(3, view.getObjectSet().getDataSet().getSize());
    }

    ////////////////////////////////////////////////////////////////////////
    // helpers

    static Object waitFor(Callable check) throws Exception {
        // Each check runs on the event thread, every 200 ms. null and Boolean.FALSE mean not ready
        // yet, and any other value is returned as the result.
        long end = System.currentTimeMillis() + TIMEOUT;
        while (System.currentTimeMillis() < end) {
            Object result = onEventThread(check);
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            Thread.sleep(200);
        }
        // The message names the check class, which tells which step of a test stalled.
        throw new AssertionError("timed out: " + check.getClass().getSimpleName());
    }

    /**
     * Runs the callable on the event thread and waits for it. FutureTask.get passes on any
     * exception from call wrapped in an ExecutionException. Must be called from a thread other
     * than the event thread, since invokeAndWait throws an Error there.
     */
    static Object onEventThread(Callable callable) throws Exception {
        FutureTask task = new FutureTask(callable);
        SwingUtilities.invokeAndWait(task);
        return task.get();
    }

    private static void delete(File file) {
        // listFiles gives null for a plain file, which the loop condition allows for, so files and
        // directories go through the same path.
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        file.delete();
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

    /**
     * The heap walker once it shows the snapshot.
     */
    static class HeapWalkerCheck implements Callable {
        private final SessionFrame frame;

        HeapWalkerCheck(SessionFrame frame) {
            this.frame = frame;
        }

        public Object call() {
            HeapWalkerView view = frame.getHeapView();
            // The view exists before the snapshot is loaded, so it counts as ready only once it
            // has an object set.
            return view != null && view.getObjectSet() != null ? view : null;
        }
    }

    static class ClassRowCheck implements Callable {
        private final ClassesScreen screen;
        private final String className;

        ClassRowCheck(ClassesScreen screen, String className) {
            this.screen = screen;
            this.className = className;
        }

        public Object call() {
            JTable table = screen.getTable();
            for (int i = 0; i < table.getRowCount(); i++) {
                // Column 0 is compared with the fully qualified class name; returning null until
                // the row shows makes waitFor poll again.
                if (className.equals(table.getValueAt(i, 0))) {
                    return Integer.valueOf(i);
                }
            }
            return null;
        }
    }

    static class CellTask implements Callable {
        private final JTable table;
        private final int row;
        private final int column;

        CellTask(JTable table, int row, int column) {
            this.table = table;
            this.row = row;
            this.column = column;
        }

        public Object call() {
            return table.getValueAt(row, column);
        }
    }

    static class SelectRowTask implements Runnable {
        private final JTable table;
        private final int row;

        SelectRowTask(JTable table, int row) {
            this.table = table;
            this.row = row;
        }

        public void run() {
            table.getSelectionModel().setSelectionInterval(row, row);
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

    /**
     * The first top-level row once the tree lists the objects of the set.
     */
    static class FirstRowCheck implements Callable {
        private final JTree tree;
        private final int count;

        FirstRowCheck(JTree tree, int count) {
            this.tree = tree;
            this.count = count;
        }

        public Object call() {
            TreeNode root = (TreeNode)tree.getModel().getRoot();
            // The tree fills asynchronously, so an empty root or another kind of first row means
            // not ready yet.
            if (root.getChildCount() == 0 || !(root.getChildAt(0) instanceof ReferenceNode || root.getChildAt(0) instanceof com.zendeno.frontend.heapwalker.outgoing.tree.HeapObjectNode)) {
                return null;
            }
            HeapObject object = ((com.zendeno.frontend.heapwalker.outgoing.tree.HeapObjectNode)root.getChildAt(0)).getObject();
            // The row is returned only once its object's class is Holder; that filters out rows
            // left from an earlier object set.
            return object != null && object.getSource() != null && Holder.class.getName().equals(object.getSource().getClassName()) ? root.getChildAt(0) : null;
        }
    }

    static class ExpandTask implements Runnable {
        private final JTree tree;
        private final DefaultMutableTreeNode node;

        ExpandTask(JTree tree, DefaultMutableTreeNode node) {
            this.tree = tree;
            this.node = node;
        }

        public void run() {
            tree.expandPath(new TreePath(node.getPath()));
        }
    }

    /**
     * The fields of an expanded holder: the primitive stamp with its value and the name.
     */
    static class FieldsCheck implements Callable {
        private final DefaultMutableTreeNode holder;

        FieldsCheck(DefaultMutableTreeNode holder) {
            this.holder = holder;
        }

        public Object call() {
            boolean stamp = false;
            boolean name = false;
            for (int i = 0; i < holder.getChildCount(); i++) {
                Object child = holder.getChildAt(i);
                if (child instanceof PrimitiveDataNode && ((PrimitiveDataNode)child).getField().getName().equals("stamp")) {
                    // The stamp counts only if its value is the Long 42 set in createObjects; a
                    // stamp field with another value leaves the flag false.
                    stamp = Long.valueOf(42).equals(((PrimitiveDataNode)child).getValue());
                }
                // Reference fields are recognised by their displayed text, here any text that
                // contains "name".
                if (child instanceof ReferenceNode && ((ReferenceNode)child).getDescription().getPlainText().indexOf("name") >= 0) {
                    name = true;
                }
            }
            // FALSE until both fields are present, which keeps waitFor polling while the children
            // load.
            return Boolean.valueOf(stamp && name);
        }
    }

    static class ShowViewTask implements Runnable {
        private final ReferencesScreen screen;
        private final boolean incoming;

        ShowViewTask(ReferencesScreen screen, boolean incoming) {
            this.screen = screen;
            this.incoming = incoming;
        }

        public void run() {
            screen.showDirection(incoming);
        }
    }

    static class SelectNodeTask implements Runnable {
        private final JTree tree;
        private final DefaultMutableTreeNode node;

        SelectNodeTask(JTree tree, DefaultMutableTreeNode node) {
            this.tree = tree;
            this.node = node;
        }

        public void run() {
            tree.setSelectionPath(new TreePath(node.getPath()));
        }
    }

    static class PathToRootTask implements Runnable {
        private final HeapReferencesView view;

        PathToRootTask(HeapReferencesView view) {
            this.view = view;
        }

        public void run() {
            view.loadSelected();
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

    /**
     * Whether the path below the holder reaches the static field that keeps it.
     */
    static class StaticFieldPathCheck implements Callable {
        private final DefaultMutableTreeNode holder;

        StaticFieldPathCheck(DefaultMutableTreeNode holder) {
            this.holder = holder;
        }

        public Object call() {
            // Searches the whole subtree below the holder, since the path to the root can run
            // through any number of previous links before reaching KEEP.
            for (java.util.Enumeration e = holder.depthFirstEnumeration(); e.hasMoreElements(); ) {
                Object node = e.nextElement();
                if (node instanceof ReferenceNode && ((ReferenceNode)node).isInGcPath() && ((ReferenceNode)node).getReference().getType() == ReferenceType.STATIC_FIELD
                        && ((ReferenceNode)node).getDescription().getPlainText().indexOf("KEEP") >= 0) {
                    return Boolean.TRUE;
                }
            }
            return Boolean.FALSE;
        }
    }

    static class ShowInGraphTask implements Runnable {
        private final HeapWalkerView view;

        ShowInGraphTask(HeapWalkerView view) {
            this.view = view;
        }

        public void run() {
            view.getWalkerContext().getShowGraphAction().actionPerformed(null);
        }
    }

    /**
     * The label of the first node of the graph.
     */
    static class GraphLabelCheck implements Callable {
        private final ReferenceGraphView view;

        GraphLabelCheck(ReferenceGraphView view) {
            this.view = view;
        }

        public Object call() {
            List nodes = view.getGraph().getGraphView().J().getNodes();
            // null while the graph has no nodes yet, so waitFor keeps polling; after that it
            // returns the first node's text.
            return nodes.isEmpty() ? null : view.getGraph().getGraphView().J().l((b.c.s)nodes.get(0)).z().getText();
        }
    }

    /**
     * Goes back with the Back action until the object set is all objects again.
     */
    static class OverviewTask implements Runnable {
        private final HeapWalkerView view;

        OverviewTask(HeapWalkerView view) {
            this.view = view;
        }

        public void run() {
            // Stops once the initial object set is back or Back is disabled, so the loop cannot go
            // on forever when the history runs out.
            while (view.getObjectSet() != view.getInitialObjectSet() && view.getBackAction().isEnabled()) {
                view.getBackAction().actionPerformed(null);
            }
        }
    }

    static class ShowScreenTask implements Runnable {
        private final HeapWalkerFrame frame;
        private final String screenName;

        ShowScreenTask(HeapWalkerFrame frame, String screenName) {
            this.frame = frame;
            this.screenName = screenName;
        }

        public void run() {
            frame.showScreen(screenName, false, true, null);
        }
    }

    static class SelectListTask implements Runnable {
        private final JList list;
        private final int index;

        SelectListTask(JList list, int index) {
            this.list = list;
            this.index = index;
        }

        public void run() {
            list.setSelectedIndex(index);
        }
    }

    /**
     * Selects the first three rows of the tree and makes a new object set of their objects.
     */
    static class UseSelectedObjectsTask implements Runnable {
        private final HeapWalkerView view;
        private final JTree tree;

        UseSelectedObjectsTask(HeapWalkerView view, JTree tree) {
            this.view = view;
            this.tree = tree;
        }

        public void run() {
            // Rows 0 to 2 inclusive, i.e. three holders; the count shows up in the expected
            // selection label.
            tree.setSelectionInterval(0, 2);
            view.getWalkerContext().getShowSelectedAction().actionPerformed(null);
        }
    }

    /**
     * Asks for all holders in ascending order, then at once for ten in the given order.
     */
    static class ChangeOrderTask implements Runnable {
        private final HeapWalkerCache cache;
        private final ObjectFilter filter;

        ChangeOrderTask(HeapWalkerCache cache, ObjectFilter filter) {
            this.cache = cache;
            this.filter = filter;
        }

        public void run() {
            // The return value is dropped; the call only starts a request for all 150 holders in
            // ascending shallow-size order.
            cache.getObjects(HOLDER_COUNT, new ObjectFilter(SortOrder.SHALLOW_SIZE, true), false);
            cache.getObjects(10, filter, false);
        }
    }

    static class PageCheck implements Callable {
        private final HeapWalkerCache cache;
        private final ObjectFilter filter;

        PageCheck(HeapWalkerCache cache, ObjectFilter filter) {
            this.cache = cache;
            this.filter = filter;
        }

        public Object call() {
            // The same request as the second call in ChangeOrderTask, repeated until it gives a
            // list that waitFor accepts.
            return cache.getObjects(10, filter, false);
        }
    }

    static class SelectionCheck implements Callable {
        private final HeapWalkerView view;
        private final String text;

        SelectionCheck(HeapWalkerView view, String text) {
            this.view = view;
            this.text = text;
        }

        public Object call() {
            // Compares the whole label text, so both the kind of selection and the object count
            // have to match.
            return Boolean.valueOf(view.getSelection().toString().equals(text));
        }
    }

    /**
     * Whether a biggest object retains at least the big array.
     */
    static class BiggestObjectCheck implements Callable {
        private final DominatorTreeView view;

        BiggestObjectCheck(DominatorTreeView view) {
            this.view = view;
        }

        public Object call() {
            TreeNode root = (TreeNode)view.getTreeDisplay().getModel().getRoot();
            // Only the top-level nodes are checked, the biggest objects themselves.
            for (int i = 0; i < root.getChildCount(); i++) {
                HeapObject object = ((DominatorTreeNode)root.getChildAt(i)).getItem();
                // A retained size of at least BIG_SIZE bytes, the array's elements alone, is taken
                // as the sign that this object retains the array.
                if (object.getRetainedSize() >= BIG_SIZE) {
                    return Boolean.TRUE;
                }
            }
            return Boolean.FALSE;
        }
    }
}
