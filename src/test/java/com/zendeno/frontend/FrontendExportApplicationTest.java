package com.zendeno.frontend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.management.HotSpotDiagnosticMXBean;
import com.welneria.framework.platform.PlatformUtil;
import com.welneria.framework.util.ClassLocation;
import com.zendeno.config.AppSettings;
import com.zendeno.core.comm.messages.ThreadDumpEvent;
import com.zendeno.core.engine.EngineType;
import com.zendeno.core.heap.CodeLocation;
import com.zendeno.core.heap.MethodInfo;
import com.zendeno.core.heap.StackFrame;
import com.zendeno.core.heap.ThreadDump;
import com.zendeno.core.heap.ThreadInfo;
import com.zendeno.core.heap.ThreadStackEntry;
import com.zendeno.core.protocol.events.ViewEvent;
import com.zendeno.frontend.export.ExportResult;
import com.zendeno.frontend.threaddump.ThreadDumpsView;
import com.zendeno.settings.export.ExportFormat;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * jpexport behind the licence check: the headless application opens an HPROF snapshot as its start
 * does after the check, and once the snapshot is loaded the session window exports the views named
 * on the command line, here the classes of the heap walker to HTML and to CSV. The thread dumps
 * view of the same session then writes a dump as HTML and as text. The headless application is
 * used only in this test and the previous one is restored.
 */
public class FrontendExportApplicationTest {
    private static final long TIMEOUT = 60000;

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    private static FrontendApplication previous;
    private static SessionFrame frame;
    private static File html;
    private static File csv;

    /**
     * The known objects of the snapshot.
     */
    static final Kept[] KEPT = new Kept[42];

    static class Kept {
    }

    /**
     * Settings go to a fresh home directory, exit does not end the JVM, and the native bin
     * directories that a class directory start looks for exist.
     */
    @BeforeClass
    public static void exportSnapshot() throws Exception {
        File home = folder.newFolder("home");
        System.setProperty("user.home", home.getPath());
        // Test mode keeps exit from ending this JVM.
        System.setProperty(FrontendApplication.TEST_MODE_PROPERTY, "true");
        File root = new File(ClassLocation.forClass(FrontendApplication.class).getDirectory(), "../..").getCanonicalFile();
        // Both platform folders are made, for both values of getBinDirName.
        new File(root, "dist/bin/" + PlatformUtil.getBinDirName(false)).mkdirs();
        new File(root, "dist/bin/" + PlatformUtil.getBinDirName(true)).mkdirs();
        for (int i = 0; i < KEPT.length; i++) {
            KEPT[i] = new Kept();
        }
        File hprof = new File(folder.getRoot(), "small.hprof");
        ManagementFactory.getPlatformMXBean(HotSpotDiagnosticMXBean.class).dumpHeap(hprof.getPath(), true);
        html = new File(folder.getRoot(), "snapshot.html");
        csv = new File(folder.getRoot(), "snapshot.csv");

        previous = FrontendApplication.instance;
        // Cleared so the headless start below installs its own instance. The previous one comes
        // back after the class.
        FrontendApplication.instance = null;
        // Two targets: the heap walker to HTML, then the same view, named in lower case, to CSV.
        frame = startExport(new String[] {hprof.getPath(), "HeapWalker", html.getPath(), "heapwalker", "-format=csv", csv.getPath()});
        long end = System.currentTimeMillis() + TIMEOUT;
        // The export runs on a "batch export" thread. isExportDone is already true before that
        // thread starts, so the loop also waits for the CSV file. After 60 s it gives up and the
        // tests fail on the files.
        while (!(csv.exists() && isExportDone()) && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
    }

    @AfterClass
    public static void restoreApplication() {
        FrontendApplication.instance = previous;
        Dialogs.setHeadless(false);
    }

    /**
     * The rows of the classes screen, the class made for the test among them; the same view
     * writes XML as the export dialog does.
     */
    @Test
    public void heapWalkerClassesOfHprofAreExportedToHtmlAndCsv() throws Exception {
        String page = new String(Files.readAllBytes(html.toPath()), "UTF-8");
        assertTrue(page.contains("<title>Heap Walker - Classes</title>"));
        assertTrue(page.contains("<td><b>Session:</b></td> <td>HPROF snapshot \"small.hprof\"</td>"));
        assertTrue(page.contains("<tr><td>" + Kept.class.getName() + "</td><td align=\"right\">42</td>"));
        String separator = AppSettings.getInstance().getSessionConfig().getExportSettings().getCsvSeparator();
        String text = new String(Files.readAllBytes(csv.toPath()), "UTF-8");
        // The separator comes from the settings, so the expected header and rows are built with
        // it.
        assertTrue(text.startsWith("\"Name\"" + separator + "\"Instance Count\"" + separator + "\"Size\"\n"));
        assertTrue(text.contains("\n\"" + Kept.class.getName() + "\"" + separator + "42" + separator));

        File xml = new File(folder.getRoot(), "snapshot.xml");
        frame.getHeapView().getExportView().writeExport(new ExportResult(xml, ExportFormat.XML));
        assertTrue(new String(Files.readAllBytes(xml.toPath()), "UTF-8").contains("<row name=\"" + Kept.class.getName() + "\" instanceCount=\"42\" size=\""));
    }

    /**
     * A dump of two threads in two groups: threads are listed by group, frames name their methods,
     * and markup in names is escaped in HTML.
     */
    @Test
    public void threadDumpIsWrittenAsHtmlAndText() throws Exception {
        Map threads = new HashMap();
        threads.put(Long.valueOf(1), new ThreadInfo(Long.valueOf(1), "main", 0, "main"));
        threads.put(Long.valueOf(2), new ThreadInfo(Long.valueOf(2), "worker <1>", 0, "pool"));
        // The same thread map is passed twice; both thread groups come from it.
        frame.getMainPanel().updateTelemetry(null, threads, threads, null, null, null);
        Map methods = frame.getAnalysisController().getSessionData().getMethodInfos();
        CodeLocation cache = new CodeLocation(10, "com.acme.Cache");
        methods.put(Long.valueOf(7), new MethodInfo(Long.valueOf(7), "<init>", "(I)V", cache));
        methods.put(Long.valueOf(8), new MethodInfo(Long.valueOf(8), "put", "(Ljava/lang/String;)V", cache));
        // Frames are listed top first, so put appears above <init>.
        ThreadStackEntry main = new ThreadStackEntry(Long.valueOf(1), Arrays.asList(new StackFrame(8, (short) 42), new StackFrame(7, (short) 0)));
        ThreadStackEntry worker = new ThreadStackEntry(Long.valueOf(2), Arrays.asList(new StackFrame(8, (short) 0)));
        // The dump is taken at the session's own timestamp, so its time shows as 0:00.000.
        ThreadDump dump = new ThreadDump(frame.getAnalysisController().getTimestamp(), Arrays.asList(main, worker));
        ThreadDumpsView view = (ThreadDumpsView) frame.getMainPanel().getView(ThreadDumpsView.class);
        view.onViewEvent(new ViewEvent(this, new ThreadDumpEvent(Collections.singletonList(dump))));
        // invokeAndWait runs after the events already queued on the event thread, so the view has
        // taken the dump before the export.
        SwingUtilities.invokeAndWait(new Nothing());

        File page = new File(folder.getRoot(), "dump.html");
        view.writeExport(new ExportResult(page, ExportFormat.HTML));
        String text = new String(Files.readAllBytes(page.toPath()), "UTF-8");
        assertTrue(text.contains("<p>Thread dump taken at <b>0:00.000</b>:</p>"));
        assertTrue(text.contains("<li>Thread group <b>main</b>:"));
        // Markup in method and thread names is escaped in HTML, but kept as-is in the text copy.
        assertTrue(text.contains("<li>Thread <b>main</b>:\n<br/>\n&nbsp;&nbsp;at com.acme.Cache.put(java.lang.String)"
                + "<br/>\n&nbsp;&nbsp;at com.acme.Cache.&lt;init&gt;(int)<br/><br/>"));
        assertTrue(text.contains("<li>Thread group <b>pool</b>:"));
        assertTrue(text.contains("<li>Thread <b>worker &lt;1&gt;</b>:\n<br/>\n&nbsp;&nbsp;at com.acme.Cache.put(java.lang.String)<br/><br/>"));

        // The clipboard needs a display, so this part only runs with one.
        if (!GraphicsEnvironment.isHeadless()) {
            view.copyToClipboard(false);
            assertEquals("Thread dump at 0:00.000\n\n* Thread group \"main\":\n\n  Thread \"main\":\n"
                    + "    at com.acme.Cache.put(java.lang.String)\n    at com.acme.Cache.<init>(int)"
                    + "* Thread group \"pool\":\n\n  Thread \"worker <1>\":\n    at com.acme.Cache.put(java.lang.String)\n",
                    Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
        }
    }

    /**
     * In test mode and without a licence key the start ends at the licence check: it opens no
     * session window for the snapshot, so nothing is exported.
     */
    @Test
    public void startStopsAtLicenceCheck() throws Exception {
        FrontendApplication application = FrontendApplication.getInstance();
        int windows = application.handlers.size();
        // The number of windows must stay the same, because the licence check stops the start
        // before a session window opens.
        application.openSnapshot(new File(folder.getRoot(), "small.hprof"), EngineType.NONE, null);
        SwingUtilities.invokeAndWait(new Nothing());
        assertEquals(windows, application.handlers.size());
    }

    /**
     * A file that is not a snapshot ends the export with its message and exit code 1. The export
     * runs in a JVM of its own, where exit ends the JVM.
     */
    @Test
    public void fileThatIsNoSnapshotEndsWithExitCode1() throws Exception {
        File text = folder.newFile("notes.hprof");
        Files.write(text.toPath(), "no snapshot".getBytes("UTF-8"));
        String java = new File(System.getProperty("java.home"), "bin/java").getPath();
        // Run as a separate headless JVM, so exit with code 1 ends that JVM and not the test run.
        // The output path gets ".2" so the export made in setup is not overwritten.
        Process process = new ProcessBuilder(new String[] {java, "-Djava.awt.headless=true",
                "--add-exports", "java.base/sun.nio.ch=ALL-UNNAMED", "--add-opens", "java.base/sun.nio.ch=ALL-UNNAMED",
                "-Duser.home=" + folder.getRoot().getPath(), "-cp", System.getProperty("java.class.path"),
                FrontendExportApplicationTest.class.getName(), text.getPath(), "HeapWalker", html.getPath() + ".2"}).redirectErrorStream(true).start();
        // The child must end within 60 s. Its output is read only after that.
        assertTrue(process.waitFor(TIMEOUT, TimeUnit.MILLISECONDS));
        InputStream in = process.getInputStream();
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            output.write(buffer, 0, n);
        }
        assertTrue(output.toString(), output.toString().contains("The selected snapshot file does not have a valid file format."));
        assertEquals(output.toString(), 1, process.exitValue());
    }

    /**
     * jpexport's start behind the licence check: the arguments are its command line.
     */
    public static void main(String[] args) throws Exception {
        startExport(args);
    }

    /**
     * The steps of jpexport's start after the licence check, as main runs them.
     * @return the session window that exports the snapshot
     */
    static SessionFrame startExport(String[] args) throws Exception {
        FrontendApplication.initForHeadless();
        FrontendApplication application = FrontendApplication.getInstance();
        FrontendExportApplication export = new FrontendExportApplication();
        // The private static instance is set by reflection, so code that looks up the export
        // application finds this one.
        Field instance = FrontendExportApplication.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, export);
        export.parseArguments(args);
        SessionFrame[] frames = new SessionFrame[1];
        // The window is created on the event thread and must exist before the file is opened in
        // it.
        SwingUtilities.invokeAndWait(new MainSessionTask(application, frames));
        // args[0] is always the snapshot; the rest are the export targets.
        application.startupFile = new File(args[0]);
        SwingUtilities.invokeAndWait(new OpenFileTask(application, frames[0]));
        return frames[0];
    }

    /**
     * The export counts as done while no thread is named "batch export", including before one has
     * started.
     */
    static boolean isExportDone() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("batch export")) {
                return false;
            }
        }
        return true;
    }

    /**
     * An empty task, used with invokeAndWait to wait for the events queued before it.
     */
    static class Nothing implements Runnable {
        public void run() {
        }
    }
}
