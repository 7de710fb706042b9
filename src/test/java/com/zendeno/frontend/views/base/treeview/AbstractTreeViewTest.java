/*
 * Builds a two-level CPU result: Cache.put with 2,500,000 µs and 3 invocations, whose only child
 * is Cache.run with 1,000,000 µs and 1 invocation. It shows this result in a minimal
 * AbstractTreeView with a total of 4,000,000 µs. The test checks the node labels, that export is
 * enabled, the nested HTML lists, and that expandLevels on the root opens row 0. TestTreeView
 * keeps the TreeViewSupport it creates so the test can call it directly. TestViewContext gives the
 * view a RecordingContext as its frame.
 */
package com.zendeno.frontend.views.base.treeview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zendeno.core.comm.data.InvocationNode;
import com.zendeno.core.heap.CodeLocation;
import com.zendeno.core.heap.MethodInfo;
import com.zendeno.frontend.context.FrontendContext;
import com.zendeno.frontend.export.ExportResult;
import com.zendeno.frontend.export.ViewContext;
import com.zendeno.frontend.support.views.ViewActionProvider;
import com.zendeno.frontend.tree.RecordingContext;
import com.zendeno.frontend.ui.components.columns.ColumnDescriptor;
import com.zendeno.frontend.views.base.controls.ControlGroup;
import com.zendeno.frontend.views.base.tree.TreeOptions;
import com.zendeno.frontend.views.base.tree.TreeViewSupport;
import com.zendeno.settings.export.ExportFormat;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * CPU tree results (times in microseconds) become tree nodes with percentages of the total time,
 * the HTML export writes the tree as nested lists, and "Expand Multiple Levels" opens the levels
 * below a node.
 */
public class AbstractTreeViewTest {

    /**
     * TemporaryFolder creates a fresh directory before the test and deletes it afterwards, so the
     * export file does not outlive the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void resultsAreShownWithPercentagesAndExportedAsNestedLists() throws Exception {
        // The US locale fixes "," as the grouping sign and "." as the decimal sign in the expected
        // labels. The previous default is restored in finally so that other tests keep it.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.US);
        try {
            CodeLocation cache = new CodeLocation(1, "com.acme.Cache");
            // caller has no children and becomes the only child of hotSpot below. The second and
            // third arguments are the time and the invocation count, as the expected labels show.
            InvocationNode caller = new InvocationNode(new MethodInfo(Long.valueOf(2), "run", "()V", cache), 1000000, 1, Collections.EMPTY_LIST);
            InvocationNode hotSpot = new InvocationNode(new MethodInfo(Long.valueOf(1), "put", "(Ljava/lang/String;)V", cache), 2500000, 3, Arrays.asList(caller));
            TestTreeView view = new TestTreeView();

            view.showResults(Arrays.asList(hotSpot), 4000000, false);

            TreeNode root = (TreeNode) view.getTree().getModel().getRoot();
            // 2,500,000 / 4,000,000 = 62.5 %, and 2,500,000 µs = 2,500 ms. The descriptor
            // (Ljava/lang/String;)V is shown as the parameter list (java.lang.String).
            assertEquals("62.5 % - 2,500 ms - 3 inv. com.acme.Cache.put(java.lang.String)", root.getChildAt(0).toString());
            // 1,000,000 / 4,000,000 = 25.0 %. The percentage is taken of the total, not of the
            // parent, which would give 40 %.
            assertEquals("25.0 % - 1,000 ms - 1 inv. com.acme.Cache.run()", root.getChildAt(0).getChildAt(0).toString());
            view.updateComponents();
            assertTrue(view.isExportEnabled());

            File html = folder.newFile("hotspots.html");
            view.writeExport(new ExportResult(html, ExportFormat.HTML));
            // The child's <ul> must sit inside the parent's <li>, before its closing tag, with
            // each tag followed by a newline. The file is read back as UTF-8.
            assertTrue(new String(Files.readAllBytes(html.toPath()), "UTF-8").contains(
                    "<ul>\n<li>62.5 % - 2,500 ms - 3 inv. com.acme.Cache.put(java.lang.String)"
                    + "<ul>\n<li>25.0 % - 1,000 ms - 1 inv. com.acme.Cache.run()</li>\n</ul>\n</li>\n</ul>\n"));

            // Row 0 starts collapsed, so a true result afterwards can only come from expandLevels.
            assertFalse(view.getTree().isExpanded(0));
            view.support.expandLevels((DefaultMutableTreeNode) root);
            assertTrue(view.getTree().isExpanded(0));
        } finally {
            Locale.setDefault(locale);
        }
    }

    private static class TestTreeView extends AbstractTreeView {
        TreeViewSupport support;

        TestTreeView() {
            super(new TestViewContext());
            setTitle("Hot Spots");
        }

        public String getViewKey() {
            return "test";
        }

        public String getShortName() {
            return "HotSpots";
        }

        /**
         * These hooks return null or do nothing in this view.
         */
        protected TreeOptions getBuildOptions() {
            return null;
        }

        protected ColumnDescriptor getColumns() {
            return null;
        }

        protected void reload(boolean lite, boolean methods) {
        }

        protected ControlGroup getControlGroup() {
            return null;
        }

        protected ViewActionProvider createActionProvider() {
            return new ViewActionProvider();
        }

        /**
         * The same instance that is returned to the view is kept, so the test calls expandLevels
         * on the support the view works with.
         */
        protected TreeViewSupport createTreeViewSupport() {
            support = new TreeViewSupport(this);
            return support;
        }

        public void requestData(boolean cached) {
        }
    }

    private static class TestViewContext implements ViewContext {
        /**
         * Created once, so every getFrame call returns the same context.
         */
        private final FrontendContext frame = new RecordingContext();

        public FrontendContext getFrame() {
            return frame;
        }
    }
}
