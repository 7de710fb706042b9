package com.zendeno.frontend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.management.HotSpotDiagnosticMXBean;
import com.welneria.framework.platform.PlatformUtil;
import com.welneria.framework.util.ClassLocation;
import com.zendeno.config.AppSettings;
import com.zendeno.frontend.export.ExportView;
import com.zendeno.frontend.views.ViewGroup;
import com.zendeno.settings.export.ExportFormat;

import java.io.File;
import java.io.PrintWriter;
import java.lang.management.ManagementFactory;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * jpexport behind the licence check: the headless application opens an HPROF snapshot as its start
 * does after the check, and once the snapshot is loaded the session window exports the views named
 * on the command line, here one view to HTML and to CSV. The view counts the classes of the
 * snapshot. The headless application is used only in this test and the previous one is restored.
 */
public class FrontendExportApplicationTest {
    private static final long TIMEOUT = 60000;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Settings go to a fresh home directory, exit does not end the JVM, and the native bin
     * directories that a class directory start looks for exist.
     */
    @BeforeClass
    public static void setUp() throws Exception {
        File home = File.createTempFile("zendeno", "home");
        home.delete();
        home.mkdirs();
        System.setProperty("user.home", home.getPath());
        System.setProperty(FrontendApplication.TEST_MODE_PROPERTY, "true");
        File root = new File(ClassLocation.forClass(FrontendApplication.class).getDirectory(), "../..").getCanonicalFile();
        new File(root, "dist/bin/" + PlatformUtil.getBinDirName(false)).mkdirs();
        new File(root, "dist/bin/" + PlatformUtil.getBinDirName(true)).mkdirs();
    }

    @Test
    public void namedViewOfHprofIsExportedToHtmlAndCsv() throws Exception {
        File hprof = new File(folder.getRoot(), "small.hprof");
        ManagementFactory.getPlatformMXBean(HotSpotDiagnosticMXBean.class).dumpHeap(hprof.getPath(), true);
        File html = new File(folder.getRoot(), "snapshot.html");
        File csv = new File(folder.getRoot(), "snapshot.csv");

        FrontendApplication previous = FrontendApplication.instance;
        FrontendApplication.instance = null;
        try {
            exportSnapshot(hprof, html, csv);
        } finally {
            FrontendApplication.instance = previous;
            Dialogs.setHeadless(false);
        }
    }

    private void exportSnapshot(File hprof, File html, File csv) throws Exception {
        FrontendApplication.initForHeadless();
        FrontendApplication application = FrontendApplication.getInstance();
        FrontendExportApplication export = new FrontendExportApplication();
        Field instance = FrontendExportApplication.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, export);
        export.parseArguments(new String[] {hprof.getPath(), "SnapshotClasses", html.getPath(), "snapshotclasses", "-format=csv", csv.getPath()});

        SessionFrame[] frames = new SessionFrame[1];
        SwingUtilities.invokeAndWait(new MainSessionTask(application, frames));
        SwingUtilities.invokeAndWait(new AddViewTask(frames[0]));
        application.startupFile = hprof;
        SwingUtilities.invokeAndWait(new OpenFileTask(application, frames[0]));
        long end = System.currentTimeMillis() + TIMEOUT;
        while (!(csv.exists() && isExportDone()) && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }

        String page = new String(Files.readAllBytes(html.toPath()), "UTF-8");
        int classes = frames[0].getAnalysisController().getHeapClasses().size();
        assertTrue(classes > 100);
        assertTrue(page.contains("<title>Snapshot Classes</title>"));
        assertTrue(page.contains("<td><b>Session:</b></td> <td>HPROF snapshot \"small.hprof\"</td>"));
        assertTrue(page.contains("<p>small.hprof: " + classes + " classes</p>"));
        String separator = AppSettings.getInstance().getSessionConfig().getExportSettings().getCsvSeparator();
        assertEquals("\"Item\"" + separator + "\"Value\"\n\"Snapshot file\"" + separator + "\"small.hprof\"\n\"Classes\"" + separator + classes + "\n",
                new String(Files.readAllBytes(csv.toPath()), "UTF-8"));
    }

    private static boolean isExportDone() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("batch export")) {
                return false;
            }
        }
        return true;
    }

    /**
     * A view of the opened snapshot with its file name and number of classes.
     */
    static class SnapshotClassesView extends ExportView {
        SnapshotClassesView(ViewGroup group) {
            super(group);
            setTitle("Snapshot Classes");
        }

        private String getFileName() {
            return getSession().getSnapshotFile().getName();
        }

        private int getClassCount() {
            return getSession().getHeapClasses().size();
        }

        private SessionManager getSession() {
            return ((SessionFrame) getFrame()).getAnalysisController();
        }

        @Override
        protected boolean isFormatSupported(ExportFormat format) {
            return format != ExportFormat.XML;
        }

        @Override
        protected void addOptions(List row) {
            row.addAll(Arrays.asList("Item", "Value"));
        }

        @Override
        protected boolean hasMoreRows(int row, List list) {
            if (row == 0) {
                list.addAll(Arrays.asList("Snapshot file", getFileName()));
            } else if (row == 1) {
                list.addAll(Arrays.asList("Classes", String.valueOf(getClassCount())));
            }
            return row < 2;
        }

        @Override
        protected boolean writeBody(PrintWriter writer, File dir) {
            writer.print("<p>" + getFileName() + ": " + getClassCount() + " classes</p>\n");
            return true;
        }
    }

    static class AddViewTask implements Runnable {
        private final SessionFrame frame;

        AddViewTask(SessionFrame frame) {
            this.frame = frame;
        }

        public void run() {
            ViewGroup group = new ViewGroup(frame, "Test", null);
            group.addView(new SnapshotClassesView(group));
            frame.getMainPanel().addGroup(group);
        }
    }
}
