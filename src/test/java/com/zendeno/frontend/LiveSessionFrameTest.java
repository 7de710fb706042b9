package com.zendeno.frontend;

import com.welneria.framework.gui.AppFileChooser;
import com.welneria.framework.platform.PlatformUtil;
import com.welneria.framework.util.ClassLocation;
import com.zendeno.agent.standin.StandinAgent;
import com.zendeno.config.AppSettings;
import com.zendeno.config.SessionConfig;
import com.zendeno.config.session.SessionType;
import com.zendeno.config.settings.RecordingProfile;
import com.zendeno.core.model.Bookmark;
import com.zendeno.core.heap.ThreadInfo;
import com.zendeno.core.session.live.LiveSessionTest;
import com.zendeno.frontend.bookmarks.BookmarkManager;
import com.zendeno.core.session.response.ThreadStateHistory;
import com.zendeno.frontend.base.actions.IntegrationWizardAction;
import com.zendeno.frontend.heapwalker.HeapWalkerView;
import com.zendeno.frontend.integration.ide.IdeCommunicator;
import com.zendeno.frontend.hotspots.HotSpotsView;
import com.zendeno.frontend.stacktrace.StackTraceList;
import com.zendeno.frontend.telemetry.TelemetryChart;
import com.zendeno.frontend.telemetry.TelemetryView;
import com.zendeno.frontend.threaddump.ThreadDumpMenu;
import com.zendeno.frontend.threaddump.ThreadDumpsView;
import com.zendeno.frontend.threaddump.ThreadHistoryView;
import com.zendeno.frontend.threaddump.ThreadList;
import com.zendeno.frontend.views.CpuProfilingController;
import com.zendeno.frontend.views.HeapWalkerController;
import com.zendeno.frontend.views.cpu.calltree.Panel;
import com.zendeno.frontend.views.heapwalker.screens.ClassesScreen;
import com.zendeno.integrations.protocol.Connector;
import com.zendeno.integrations.protocol.ProfilingRequest;
import com.zendeno.settings.export.ExportFormat;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Live sessions in a session window behind the licence check, with the stand-in of the profiling
 * agent in the profiled JVM: launched on a small program, and attached after jpenable. Needs a
 * display (Xvfb).
 */
public class LiveSessionFrameTest {
    private static final String JAVA = new File(System.getProperty("java.home"), "bin/java").getPath();
    private static final String WORKLOAD = LiveSessionTest.Workload.class.getName();
    /**
     * The class name is derived from Workload's. For example,
     * com.zendeno.core.session.live.LiveSessionTest$Workload becomes ...LiveSessionTest$Spinner.
     * replace changes every occurrence of "Workload" in the name.
     */
    private static final String SPINNER = WORKLOAD.replace("Workload", "Spinner");

    private static File createdDistDir;
    private static File savedSnapshot;
    /**
     * Every session window and process the tests start is collected here, so tearDown can stop and
     * destroy them even when a test fails.
     */
    private static final List frames = new ArrayList();
    private static final List processes = new ArrayList();

    @BeforeClass
    public static void setUp() throws Exception {
        File home = Files.createTempDirectory("zendeno").toFile();
        System.setProperty("user.home", home.getPath());
        System.setProperty(FrontendApplication.TEST_MODE_PROPERTY, "true");
        File distDir = new File(ClassLocation.forClass(FrontendApplication.class).getDirectory(), "../../dist").getCanonicalFile();
        createdDistDir = distDir.exists() ? null : distDir;
        new File(distDir, "bin/" + PlatformUtil.getBinDirName(false)).mkdirs();
        new File(distDir, "bin/" + PlatformUtil.getBinDirName(true)).mkdirs();
        FrontendApplication.initForTesting();

        // the stand-in agent jar lies beside the bin directories, where launch and attach take it
        Manifest manifest = new Manifest();
        // Premain-Class serves loading by -javaagent at launch, and Agent-Class serves loading
        // into a running JVM.
        manifest.getMainAttributes().putValue("Manifest-Version", "1.0");
        manifest.getMainAttributes().putValue("Premain-Class", StandinAgent.class.getName());
        manifest.getMainAttributes().putValue("Agent-Class", StandinAgent.class.getName());
        JarOutputStream out = new JarOutputStream(new FileOutputStream(new File(FrontendApplication.getInstance().getPlatformBinDir().getParentFile(), "agent.jar")), manifest);
        File[] files = new File(ClassLocation.forClass(StandinAgent.class).getDirectory(), "com/zendeno/agent/standin").listFiles();
        for (int i = 0; i < files.length; i++) {
            // Entries keep the package path, so the classes load from the jar under their own
            // names. Only the files directly in the package directory are copied.
            out.putNextEntry(new JarEntry("com/zendeno/agent/standin/" + files[i].getName()));
            out.write(Files.readAllBytes(files[i].toPath()));
        }
        out.close();
    }

    @AfterClass
    public static void tearDown() throws Exception {
        // Sessions are stopped on the event thread before their processes are destroyed.
        for (int i = 0; i < frames.size(); i++) {
            SwingUtilities.invokeAndWait(new Step(frames.get(i), "stop"));
        }
        for (int i = 0; i < processes.size(); i++) {
            ((Process)processes.get(i)).destroy();
        }
        if (createdDistDir != null) {
            delete(createdDistDir);
        }
    }

    @Test
    public void launchedSessionShowsTelemetryThreadsCpuDataAndHeapDump() throws Exception {
        // The bookmark time checked below must be less than the wall time elapsed since this
        // point.
        long started = System.currentTimeMillis();
        SessionFrame frame = launchSession(WORKLOAD);
        SessionMainPanel mainPanel = frame.getMainPanel();

        // telemetry of heap, threads and classes
        TelemetryView telemetry = mainPanel.getView(TelemetryView.class);
        onEventThread(new Step(mainPanel, telemetry));
        TelemetryChart[] charts = telemetry.getCharts();
        // The legend line for heap usage must show a value other than 0.
        assertFalse(waitFor(new Check(charts[0], "Used: ")).equals("Used: 0"));
        waitFor(new Check(charts[1], "Runnable: "));
        waitFor(new Check(charts[2], "Loaded classes: "));

        // a thread dump lists the worker thread with its stack, and is exported to HTML
        ThreadDumpsView dumps = mainPanel.getView(ThreadDumpsView.class);
        onEventThread(new Step(mainPanel, dumps));
        // A Step with an Action target and no argument calls actionPerformed(null).
        onEventThread(new Step(dumps.getDumpAction(), null));
        waitFor(new Check(find(dumps, ThreadList.class), "worker"));
        waitFor(new Check(find(dumps, StackTraceList.class), SPINNER + ".run()"));
        String text = export(frame, ExportFormat.HTML);
        assertTrue(text, text.contains("Thread <b>worker</b>") && text.contains("at " + SPINNER + ".run()"));
        // every frame of a stack is named
        assertFalse(text, text.contains("at <br/>\n&nbsp;"));
        // the dump is bookmarked at the time of the profiled JVM, in ms as on the telemetry time axis
        List bookmarks = frame.getRegistry().get(BookmarkManager.class).getBookmarks();
        // The last bookmark is the one the dump just added.
        long time = ((Bookmark)bookmarks.get(bookmarks.size() - 1)).getTime();
        assertTrue(String.valueOf(time), time > 0 && time < System.currentTimeMillis() - started);

        // after CPU recording starts, the call tree and the hot spots show the worker's methods
        Panel callTree = recordCpu(frame);
        text = export(frame, ExportFormat.CSV);
        assertTrue(text, text.contains(SPINNER + ".run()"));
        HotSpotsView hotSpots = mainPanel.getView(HotSpotsView.class);
        onEventThread(new Step(mainPanel, hotSpots));
        waitFor(new Check(hotSpots.getTree(), SPINNER + ".isPrime(int)"));
        text = export(frame, ExportFormat.XML);
        assertTrue(text, text.contains("<node text=\"") && text.contains(SPINNER + ".isPrime(int)"));

        // the thread history shows the worker; its context menu shows the call tree of the worker
        ThreadHistoryView history = mainPanel.getView(ThreadHistoryView.class);
        onEventThread(new Step(mainPanel, history));
        // The Check selects the row of the thread named worker, and the context menu's next item
        // acts on that selection.
        waitFor(new Check(history.getMainComponent(), "worker"));
        onEventThread(new Step(find(new ThreadDumpMenu(history), "Show Call Tree For Selected Thread"), null));
        assertEquals("Call Tree", mainPanel.getCurrentViewId());
        assertEquals("worker", String.valueOf(mainPanel.getView(CpuProfilingController.class).getThreadFilter().getSelectedItem()));
        waitFor(new Check(callTree.getTree(), SPINNER + ".run()"));

        // a heap snapshot of the program opens in the heap walker
        onEventThread(new Step(mainPanel, HeapWalkerController.class));
        // Posted, because the options dialog it opens is then clicked from this thread.
        SwingUtilities.invokeLater(new Step(find(frame.getFrame(), "Take heap snapshot"), null));
        // waitFor returns the dialog with the title, and its OK button is clicked.
        onEventThread(new Step(find((Container)waitFor(new Check(null, "Heap Snapshot Options")), "OK"), null));
        HeapWalkerView heapWalker = frame.getHeapView();
        waitFor(new Check(heapWalker, null));
        ClassesScreen classes = (ClassesScreen)heapWalker.getWalkerFrame().getScreen(HeapWalkerView.SCREEN_CLASSES);
        // The classes table's second column for the Marker row must reach 5.
        assertEquals(Long.valueOf(5), waitFor(new Check(classes.getTable(), WORKLOAD.replace("Workload", "Marker"))));

        // an HPROF snapshot of the program is saved where chosen, after the notice that it differs
        // from the heap snapshot, and opens in a window of its own
        File hprof = new File(Files.createTempDirectory("hprof").toFile(), "program.hprof");
        hprof.deleteOnExit();
        SwingUtilities.invokeLater(new Step(frame.getStopAction(), null));
        // A File argument on a dialog sets and approves the file in its AppFileChooser.
        onEventThread(new Step(waitFor(new Check(null, "Save HPROF snapshot")), hprof));
        onEventThread(new Step(find((Container)waitFor(new Check(null, "HPROF and ZendeNo dumps can show different results.")), "OK"), null));
        // A File subject waits until the application has that file open in a session.
        waitFor(new Check(hprof, null));

        // Stop Session, on while the session runs, stops it and offers to start the program again
        assertTrue(frame.getStartAction().isEnabled());
        onEventThread(new Step(frame.getStartAction(), null));
        waitFor(new Check(frame.getStartAction(), "Restart Session"));
    }

    /**
     * A profiling request of an IDE launches its program with the IDE's JVM arguments, each
     * passed whole and without the quotes they come in.
     */
    @Test
    public void ideProfilingRequestLaunchesWithItsVmArguments() throws Exception {
        // Port 0 binds any free port on loopback, with a backlog of one connection.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new IdeCommunicator(server.getLocalPort(), false).start();
        // Only the one connection from the communicator is taken, then the listening socket is
        // closed.
        Socket socket = server.accept();
        server.close();
        ObjectOutputStream output = new ObjectOutputStream(socket.getOutputStream());
        output.writeObject(Integer.valueOf(Connector.PROTOCOL_VERSION));
        output.flush();
        // The ObjectInputStream constructor blocks until the peer's stream header arrives. The
        // output stream's header was sent and flushed first, so the two sides do not wait on each
        // other.
        assertEquals(Boolean.TRUE, new ObjectInputStream(socket.getInputStream()).readObject());
        output.writeObject(Boolean.FALSE);
        output.writeObject(Boolean.FALSE);
        String[] classPath = System.getProperty("java.class.path").split(File.pathSeparator);
        File[] classPathFiles = new File[classPath.length];
        for (int i = 0; i < classPath.length; i++) {
            classPathFiles[i] = new File(classPath[i]);
        }
        ProfilingRequest request = new ProfilingRequest(1, null, true, "IDE session", classPathFiles, new File[0], WORKLOAD, "",
                "-Xmx64m \"-Dfoo=bar baz\"", null, new File(System.getProperty("java.home")));
        output.writeObject(request);
        output.flush();
        // A ProfilingRequest subject finds the window, with a launched process, whose session has
        // the request's name.
        SessionFrame frame = (SessionFrame)waitFor(new Check(request, null));
        frames.add(frame);
        processes.add(frame.getLaunchedProcess());
        // ProcessHandle.Info.arguments() is an Optional, and get() throws if the platform does not
        // report the arguments.
        List arguments = Arrays.asList(frame.getLaunchedProcess().info().arguments().get());
        assertTrue(arguments.toString(), arguments.contains("-Xmx64m") && arguments.contains("-Dfoo=bar baz"));
        waitFor(new Check(frame, null));
        socket.close();
    }

    /**
     * jpcontroller's menu then records CPU data, takes a heap dump and a thread dump and adds a
     * bookmark, which the session shows.
     */
    @Test
    public void jpenableLoadsAgentForSessionThatJpcontrollerDrives() throws Exception {
        Process program = startProgram();
        SessionFrame frame = attachWithJpenable(program);
        // The program was started with this JVM's java.home, so the attached session must report
        // the same Java version.
        assertEquals(System.getProperty("java.version"), frame.getAnalysisController().getVmInfo().getJavaVersion());
        // the threads are known to the session before the dump names them
        SessionMainPanel mainPanel = frame.getMainPanel();
        TelemetryView telemetry = mainPanel.getView(TelemetryView.class);
        onEventThread(new Step(mainPanel, telemetry));
        waitFor(new Check(telemetry.getCharts()[1], "Runnable: "));

        // Each line is one answer to jpcontroller's menu. "From jpcontroller" is the bookmark
        // description checked below.
        String output = runController(program.pid(), "1\n1\n5\n6\n7\nFrom jpcontroller\n2\n1\n9\n");
        // Besides the exit code, the output must contain no "ERROR".
        assertFalse(output, output.contains("ERROR"));
        waitFor(new Check(mainPanel.getStatusPanel(), "CPU recording stopped"));
        List bookmarks = frame.getRegistry().get(BookmarkManager.class).getBookmarks();
        assertEquals("From jpcontroller", ((Bookmark)bookmarks.get(bookmarks.size() - 1)).getDescription());
        waitFor(new Check(find(mainPanel.getView(ThreadDumpsView.class), ThreadList.class), "worker"));
        waitFor(new Check(frame.getHeapView(), null));
        Panel callTree = mainPanel.getView(Panel.class);
        onEventThread(new Step(mainPanel, callTree));
        waitFor(new Check(callTree.getTree(), SPINNER + ".run()"));
    }

    /**
     * The View menu and the tool bar hold the items of the view shown: the call tree's node actions
     * work on the selected method, the hot spots' Expand Multiple Levels and the thread dumps'
     * Take Thread Dump are on the tool bar.
     */
    @Test
    public void viewMenuAndToolbarHoldTheShownViewsItems() throws Exception {
        SessionFrame frame = launchSession(WORKLOAD);
        SessionMainPanel mainPanel = frame.getMainPanel();
        recordCpu(frame);
        // with a method of the target selected, the View menu's node actions work on it
        Container viewMenu = ((JMenu)find(frame.getFrame().getJMenuBar(), "View")).getPopupMenu();
        assertTrue(find(viewMenu, "Show Node Details").isEnabled());
        SwingUtilities.invokeLater(new Step(find(viewMenu, "Show Bytecode"), null));
        onEventThread(new Step(find((Container)waitFor(new Check(null, "Bytecode of " + SPINNER)), "OK"), null));

        HotSpotsView hotSpots = mainPanel.getView(HotSpotsView.class);
        onEventThread(new Step(mainPanel, hotSpots));
        assertTrue(find(frame.getFrame(), hotSpots.getExpandAction()) != null);
        // the tool bar comes before the view, which has a button of its own for a thread dump
        ThreadDumpsView dumps = mainPanel.getView(ThreadDumpsView.class);
        onEventThread(new Step(mainPanel, dumps));
        // Once the thread dumps view is shown, the call tree's item is gone from the View menu.
        assertEquals(null, find(viewMenu, "Show Bytecode"));
        onEventThread(new Step(find(frame.getFrame(), dumps.getDumpAction()), null));
        waitFor(new Check(find(dumps, ThreadList.class), "worker"));
    }

    /**
     * The call tree's updates keep the node expanded that was expanded, and its View menu lists one
     * Export View (which the launched session's test exports the tree with).
     */
    @Test
    public void callTreeUpdateKeepsExpandedNode() throws Exception {
        SessionFrame frame = launchSession(WORKLOAD);
        // The selected node is the one recordCpu's Check selected.
        assertEquals("expanded", waitFor(new ExpansionCheck(recordCpu(frame).getTree())));
        JMenu viewMenu = (JMenu)find(frame.getFrame().getJMenuBar(), "View");
        int exports = 0;
        for (int i = 0; i < viewMenu.getItemCount(); i++) {
            // getItem returns null for entries that are not menu items, such as separators.
            exports += viewMenu.getItem(i) != null && "Export View".equals(viewMenu.getItem(i).getText()) ? 1 : 0;
        }
        assertEquals(1, exports);
    }

    /**
     * jpcontroller's thread dump into a freshly connected session shows its threads and stacks.
     */
    @Test
    public void jpcontrollerThreadDumpShowsThreadsInFreshSession() throws Exception {
        SessionFrame frame = launchSession(WORKLOAD);
        runController(frame.getLaunchedProcess().pid(), "6\n9\n");
        ThreadDumpsView dumps = frame.getMainPanel().getView(ThreadDumpsView.class);
        waitFor(new Check(find(dumps, ThreadList.class), "worker"));
        waitFor(new Check(find(dumps, StackTraceList.class), SPINNER + ".run()"));
    }

    /**
     * Profiling Settings, OK and "Apply now" in a session attached after jpenable apply the
     * settings to the live session; stopping it then leaves the attached JVM running.
     */
    @Test
    public void applyNowInAttachedSessionKeepsJvmRunningAfterStop() throws Exception {
        Process program = startProgram();
        SessionFrame frame = attachWithJpenable(program);
        // Posted and wrapped in a FutureTask, because the action shows modal dialogs that this
        // thread must click. apply.get() waits for the action to return and rethrows its
        // exception.
        FutureTask apply = new FutureTask(new Step(frame.getAdvancedAction(), null));
        SwingUtilities.invokeLater(apply);
        onEventThread(new Step(find((Container)waitFor(new Check(null, "Profiling Settings")), "OK"), null));
        // The dialog's default button is clicked.
        onEventThread(new Step(((JDialog)waitFor(new Check(null, "Profiling Settings Have Changed"))).getRootPane().getDefaultButton(), null));
        apply.get();
        assertTrue(frame.getAnalysisController().isActive());
        onEventThread(new Step(frame, "stop"));
        // waitFor returning false means the program is still running after 2 seconds.
        assertFalse(program.waitFor(2, TimeUnit.SECONDS));
    }

    @Test
    public void savedSnapshotOpensWithTelemetryThreadsCpuDataAndHeapDump() throws Exception {
        // A Step with no target creates an empty session window and returns it.
        SessionFrame frame = (SessionFrame)onEventThread(new Step(null, null));
        frames.add(frame);
        // A File argument on a SessionFrame opens it as a snapshot.
        SwingUtilities.invokeLater(new Step(frame, getSavedSnapshot()));
        waitFor(new Check(frame, null));
        SessionMainPanel mainPanel = frame.getMainPanel();

        TelemetryView telemetry = mainPanel.getView(TelemetryView.class);
        onEventThread(new Step(mainPanel, telemetry));
        assertFalse(waitFor(new Check(telemetry.getCharts()[0], "Used: ")).equals("Used: 0"));
        ThreadDumpsView dumps = mainPanel.getView(ThreadDumpsView.class);
        onEventThread(new Step(mainPanel, dumps));
        waitFor(new Check(find(dumps, ThreadList.class), "worker"));
        waitFor(new Check(find(dumps, StackTraceList.class), SPINNER + ".run()"));
        Panel callTree = mainPanel.getView(Panel.class);
        onEventThread(new Step(mainPanel, callTree));
        waitFor(new Check(callTree.getTree(), SPINNER + ".run()"));
        HotSpotsView hotSpots = mainPanel.getView(HotSpotsView.class);
        onEventThread(new Step(mainPanel, hotSpots));
        waitFor(new Check(hotSpots.getTree(), SPINNER + ".isPrime(int)"));
        HeapWalkerView heapWalker = frame.getHeapView();
        waitFor(new Check(heapWalker, null));
        ClassesScreen classes = (ClassesScreen)heapWalker.getWalkerFrame().getScreen(HeapWalkerView.SCREEN_CLASSES);
        assertEquals(Long.valueOf(5), waitFor(new Check(classes.getTable(), WORKLOAD.replace("Workload", "Marker"))));
    }

    /**
     * A snapshot saved without a heap snapshot opens in a window of its own like one with a heap:
     * its opening dialog closes, it shows its telemetry, and the heap walker has no snapshot.
     */
    @Test
    public void snapshotSavedWithoutHeapSnapshotOpens() throws Exception {
        SessionFrame frame = launchSession(WORKLOAD);
        File file = File.createTempFile("noheap", ".jps");
        file.deleteOnExit();
        SwingUtilities.invokeLater(new Step(frame.getAnalysisController(), file));
        // The dialog titled with the product name announces the save, and OK closes it.
        onEventThread(new Step(find((Container)waitFor(new Check(null, FrontendApplication.PRODUCT_NAME)), "OK"), null));
        waitFor(new Check(file, null));
        List sessions = FrontendApplication.getInstance().getSessionFrames();
        // The newest session window is taken to be the one that opened the snapshot.
        SessionFrame opened = (SessionFrame)sessions.get(sessions.size() - 1);
        frames.add(opened);
        waitFor(new Check(opened, null));
        TelemetryView telemetry = opened.getMainPanel().getView(TelemetryView.class);
        onEventThread(new Step(opened.getMainPanel(), telemetry));
        waitFor(new Check(telemetry.getCharts()[0], "Used: "));
        // A null object set means the heap walker has no snapshot.
        assertEquals(null, opened.getHeapView().getObjectSet());
    }

    /**
     * jpexport on the saved snapshot, as FrontendExportApplicationTest runs it: the headless
     * application is used only here and the previous one is restored.
     */
    @Test
    public void jpexportWritesCallTreeOfSavedSnapshot() throws Exception {
        File snapshot = getSavedSnapshot();
        File html = File.createTempFile("calltree", ".html");
        // Only the unique name is kept, and the export writes the file.
        html.delete();
        html.deleteOnExit();
        // The CSV name is derived from the HTML one. For example, calltree123.html becomes
        // calltree123-dumps.csv.
        File csv = new File(html.getPath().replace(".html", "-dumps.csv"));
        csv.deleteOnExit();
        // The export needs its own application instance. The GUI instance and the dialog mode are
        // put back in finally, so the later tests in this JVM get them back even if the export
        // fails.
        FrontendApplication previous = FrontendApplication.instance;
        FrontendApplication.instance = null;
        try {
            FrontendExportApplicationTest.startExport(new String[] {snapshot.getPath(), "CallTree", html.getPath(), "ThreadDumps", csv.getPath()});
            long end = System.currentTimeMillis() + 60000;
            // The CSV is the last output named. The loop waits for it and for the end of the
            // export, up to 60 seconds.
            while (!(csv.exists() && FrontendExportApplicationTest.isExportDone()) && System.currentTimeMillis() < end) {
                Thread.sleep(100);
            }
        } finally {
            FrontendApplication.instance = previous;
            Dialogs.setHeadless(false);
            Dialogs.setInitialized(false);
        }
        String page = new String(Files.readAllBytes(html.toPath()), "UTF-8");
        assertTrue(page, page.contains("<title>Call Tree</title>") && page.contains(SPINNER + ".run()"));
        // the thread dumps as CSV: a row for each thread of the dump, with its stack trace
        String rows = new String(Files.readAllBytes(csv.toPath()), "UTF-8");
        assertTrue(rows, rows.startsWith("\"Time\",\"Thread\",\"Stack trace\"") && rows.contains("\"worker\",\"" + SPINNER));
    }

    @Test
    public void allocationViewsShowRecordedAllocations() throws Exception {
        SessionFrame frame = launchSession(Allocator.class.getName());
        SessionMainPanel mainPanel = frame.getMainPanel();

        // once allocations are recorded, the live memory views show the allocated class below the
        // method that allocates it: the call tree and the hot spots
        RecordingProfile profile = new RecordingProfile();
        profile.setRecordAllocations(true);
        onEventThread(new Step(frame, profile));
        List views = mainPanel.getViews(com.zendeno.frontend.allocation.tree.AllocationCallTreeView.class);
        // Exactly two allocation call tree views are expected, and each must show the allocation.
        assertEquals(2, views.size());
        for (int i = 0; i < views.size(); i++) {
            com.zendeno.frontend.allocation.tree.AllocationCallTreeView view = (com.zendeno.frontend.allocation.tree.AllocationCallTreeView)views.get(i);
            onEventThread(new Step(mainPanel, view));
            waitFor(new AllocationCheck(view.getTree()));
        }
    }

    @Test
    public void remoteIntegrationWizardMakesSessionThatConnectsOnJpenablePort() throws Exception {
        // jpenable with the port it offers
        Process program = startProgram();
        List command = new ArrayList(ManagementFactory.getRuntimeMXBean().getInputArguments());
        command.add(0, JAVA);
        command.addAll(Arrays.asList(new String[] {"-cp", System.getProperty("java.class.path"), EnableApplication.class.getName(), "--pid=" + program.pid(), "--gui"}));
        Process enable = new ProcessBuilder(command).redirectErrorStream(true).start();
        // An empty line is the only input, so jpenable takes the port it offers.
        enable.getOutputStream().write('\n');
        enable.getOutputStream().close();
        // The output is read to its end before waitFor, so a full pipe cannot block the child.
        String output = new String(enable.getInputStream().readAllBytes());
        assertEquals(output, 0, enable.waitFor());

        SessionFrame frame = (SessionFrame)onEventThread(new Step(null, null));
        frames.add(frame);
        SwingUtilities.invokeLater(new Step(frame.getRemoteIntegrationWizard(), null));
        Container wizard = (Container)waitFor(new Check(null, IntegrationWizardAction.REMOTE));
        ((JTextField)showing(wizard, "installDir")).setText("/opt/zendeno");
        onEventThread(new Step(showing(wizard, "Next >"), null));
        onEventThread(new Step(showing(wizard, "Finish"), null));
        waitFor(new Check(frame, null));

        SessionConfig session = frame.getSession();
        assertTrue(AppSettings.getInstance().getSessions().contains(session));
        assertEquals(SessionType.REMOTE_ATTACH, session.getSessionType());
        // The VM arguments are built from the install directory entered above.
        assertEquals("-javaagent:/opt/zendeno/bin/agent.jar=port=8849", session.getVmArguments());
        assertEquals(System.getProperty("java.version"), frame.getAnalysisController().getVmInfo().getJavaVersion());
    }

    ////////////////////////////////////////////////////////////////////////
    // helpers

    /**
     * Starts an application session that launches the main class on the test's class path.
     */
    private static SessionFrame launchSession(String mainClass) throws Exception {
        SessionConfig config = new SessionConfig();
        config.initialize();
        config.setSessionType(SessionType.APPLICATION);
        config.setMainClass(mainClass);
        // The launched program gets this JVM's class path, split into its entries.
        config.setClassPath(new ArrayList(Arrays.asList(System.getProperty("java.class.path").split(File.pathSeparator))));
        SessionFrame frame = startSession(config);
        processes.add(frame.getLaunchedProcess());
        return frame;
    }

    /**
     * Starts the workload and waits until jpenable can find it among the local JVMs.
     */
    private Process startProgram() throws Exception {
        Process program = new ProcessBuilder(new String[] {JAVA, "-cp", System.getProperty("java.class.path"), WORKLOAD}).start();
        processes.add(program);
        // A HotSpot JVM writes a performance data file named by its pid in this directory, and
        // local JVMs are found by it.
        while (!new File(System.getProperty("java.io.tmpdir"), "hsperfdata_" + System.getProperty("user.name") + "/" + program.pid()).exists()) {
            Thread.sleep(100);
        }
        return program;
    }

    /**
     * A snapshot saved from a launched session with telemetry, a thread dump, CPU data and a heap
     * dump.
     */
    private static synchronized File getSavedSnapshot() throws Exception {
        if (savedSnapshot != null) {
            return savedSnapshot;
        }
        SessionFrame frame = launchSession(WORKLOAD);
        SessionMainPanel mainPanel = frame.getMainPanel();
        TelemetryView telemetry = mainPanel.getView(TelemetryView.class);
        onEventThread(new Step(mainPanel, telemetry));
        waitFor(new Check(telemetry.getCharts()[0], "Used: "));
        ThreadDumpsView dumps = mainPanel.getView(ThreadDumpsView.class);
        onEventThread(new Step(mainPanel, dumps));
        onEventThread(new Step(dumps.getDumpAction(), null));
        waitFor(new Check(find(dumps, ThreadList.class), "worker"));
        recordCpu(frame);
        HotSpotsView hotSpots = mainPanel.getView(HotSpotsView.class);
        onEventThread(new Step(mainPanel, hotSpots));
        waitFor(new Check(hotSpots.getTree(), SPINNER + ".isPrime(int)"));
        onEventThread(new Step(mainPanel, HeapWalkerController.class));
        SwingUtilities.invokeLater(new Step(find(frame.getFrame(), "Take heap snapshot"), null));
        onEventThread(new Step(find((Container)waitFor(new Check(null, "Heap Snapshot Options")), "OK"), null));
        waitFor(new Check(frame.getHeapView(), null));

        File file = File.createTempFile("session", ".jps");
        file.deleteOnExit();
        // Posted, because the save shows a dialog that the next line clicks.
        SwingUtilities.invokeLater(new Step(frame.getAnalysisController(), file));
        // the save is announced, and the saved snapshot opens in a window of its own
        onEventThread(new Step(find((Container)waitFor(new Check(null, FrontendApplication.PRODUCT_NAME)), "OK"), null));
        // The file is cached only after the save has been announced.
        savedSnapshot = file;
        return file;
    }

    /**
     * Loads the agent into the program with jpenable on a free port, and attaches a session to it.
     */
    private static SessionFrame attachWithJpenable(Process program) throws Exception {
        // A free port is found by binding port 0 and closing the socket again, and jpenable is
        // then told to use it.
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        int port = socket.getLocalPort();
        socket.close();
        // The child JVMs get the same JVM options as this test's JVM.
        List command = new ArrayList(ManagementFactory.getRuntimeMXBean().getInputArguments());
        command.add(0, JAVA);
        command.addAll(Arrays.asList(new String[] {"-cp", System.getProperty("java.class.path"), EnableApplication.class.getName(), "--pid=" + program.pid(), "--gui", "--port=" + port}));
        Process enable = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(enable.getInputStream().readAllBytes());
        assertEquals(output, 0, enable.waitFor());
        SessionConfig config = new SessionConfig();
        config.initialize();
        config.setSessionType(SessionType.REMOTE_ATTACH);
        config.setHost("127.0.0.1");
        config.setPort(port);
        return startSession(config);
    }

    /**
     * Runs jpcontroller on the JVM with the menu choices as its input, and returns its output.
     */
    private static String runController(long pid, String input) throws Exception {
        List command = new ArrayList(ManagementFactory.getRuntimeMXBean().getInputArguments());
        command.add(0, JAVA);
        command.addAll(Arrays.asList(new String[] {"-cp", System.getProperty("java.class.path"), ControllerApplication.class.getName(), String.valueOf(pid)}));
        Process controller = new ProcessBuilder(command).redirectErrorStream(true).start();
        controller.getOutputStream().write(input.getBytes());
        controller.getOutputStream().close();
        String output = new String(controller.getInputStream().readAllBytes());
        assertEquals(output, 0, controller.waitFor());
        return output;
    }

    /**
     * Starts CPU recording and shows the call tree once it has the worker's method.
     */
    private static Panel recordCpu(SessionFrame frame) throws Exception {
        RecordingProfile profile = new RecordingProfile();
        profile.setRecordCpu(true);
        onEventThread(new Step(frame, profile));
        Panel callTree = frame.getMainPanel().getView(Panel.class);
        onEventThread(new Step(frame.getMainPanel(), callTree));
        waitFor(new Check(callTree.getTree(), SPINNER + ".run()"));
        return callTree;
    }

    private static SessionFrame startSession(SessionConfig config) throws Exception {
        config.setName("Test");
        // Without a session, the recording actions are expected to be off.
        SessionFrame frame = (SessionFrame)onEventThread(new Step(null, null));
        // without a session the recording actions are off
        assertFalse(frame.getProfilingSettingsAction().isEnabled());
        // Posted, because opening may show a progress dialog. The Check waits until the session is
        // active and no progress dialog shows.
        SwingUtilities.invokeLater(new Step(frame, config));
        frames.add(frame);
        waitFor(new Check(frame, null));
        return frame;
    }

    /**
     * What the shown view exports in the format through View > Export View and its dialog.
     */
    private static String export(SessionFrame frame, ExportFormat format) throws Exception {
        // The extension comes from the format, for example view.html for HTML.
        File file = new File(Files.createTempDirectory("export").toFile(), "view." + format.getFilterExtension());
        file.deleteOnExit();
        AbstractButton item = (AbstractButton)find(((JMenu)find(frame.getFrame().getJMenuBar(), "View")).getPopupMenu(), "Export View");
        assertTrue(item.isEnabled());
        SwingUtilities.invokeLater(new Step(item, null));
        // An ExportFormat argument clicks the format's option, unticks "Open exported file" and
        // clicks OK.
        onEventThread(new Step(waitFor(new Check(null, "Export View")), format));
        onEventThread(new Step(waitFor(new Check(null, "Choose Output File")), file));
        // the event thread writes the file before it runs the next step
        onEventThread(new Check(frame, null));
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    /**
     * The check runs on the event thread every 200 ms for up to 60 seconds. A null or false result
     * means not yet, and any other result, such as a string or a window, is returned.
     */
    private static Object waitFor(Callable check) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            Object result = onEventThread(check);
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            Thread.sleep(200);
        }
        throw new AssertionError("timed out: " + check);
    }

    private static Object onEventThread(Callable callable) throws Exception {
        FutureTask task = new FutureTask(callable);
        SwingUtilities.invokeAndWait(task);
        return task.get();
    }

    /**
     * The first component of the type, or the first button or label with the text, or the first
     * button of the action.
     */
    private static Component find(Container container, Object typeOrText) {
        Component[] components = container.getComponents();
        for (int i = 0; i < components.length; i++) {
            if (typeOrText.equals(components[i].getClass()) || components[i] instanceof AbstractButton && (typeOrText.equals(((AbstractButton)components[i]).getText()) || typeOrText == ((AbstractButton)components[i]).getAction())
                    || components[i] instanceof JLabel && typeOrText.equals(((JLabel)components[i]).getText())) {
                return components[i];
            }
            Component found = components[i] instanceof Container ? find((Container)components[i], typeOrText) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The first showing component with the name, or button with the text.
     */
    private static Component showing(Container container, String nameOrText) {
        Component[] components = container.getComponents();
        for (int i = 0; i < components.length; i++) {
            if (components[i].isShowing() && (nameOrText.equals(components[i].getName()) || components[i] instanceof AbstractButton && nameOrText.equals(((AbstractButton)components[i]).getText()))) {
                return components[i];
            }
            Component found = components[i] instanceof Container ? showing((Container)components[i], nameOrText) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        file.delete();
    }

    /**
     * A step on the event thread, by the kind of its target.
     */
    static class Step implements Runnable, Callable {
        private final Object target;
        private final Object argument;

        Step(Object target, Object argument) {
            this.target = target;
            this.argument = argument;
        }

        public void run() {
            call();
        }

        /**
         * The order of the branches matters. A File goes to a SessionManager as a save, to a
         * SessionFrame as an open, and to anything else as its file chooser's selection. Only the
         * first branch returns a value.
         */
        public Object call() {
            if (target == null) {
                return FrontendApplication.getInstance().createSession(false);
            } else if (target instanceof SessionMainPanel && argument instanceof Class) {
                ((SessionMainPanel)target).getViewSelector().selectByClass((Class)argument);
            } else if (target instanceof SessionMainPanel) {
                ((SessionMainPanel)target).showView((com.zendeno.frontend.export.BaseView)argument);
            } else if (argument instanceof SessionConfig) {
                ((SessionFrame)target).openSession((SessionConfig)argument);
            } else if ("stop".equals(argument)) {
                ((SessionFrame)target).stopRunning();
            } else if (argument instanceof RecordingProfile) {
                ((SessionFrame)target).getStatusPanel().startRecordingProfile((RecordingProfile)argument);
            } else if (target instanceof SessionManager) {
                ((SessionManager)target).saveSnapshot((File)argument);
            } else if (target instanceof SessionFrame && argument instanceof File) {
                ((SessionFrame)target).openSnapshotFile((File)argument);
            } else if (argument instanceof ExportFormat) {
                ((AbstractButton)find((Container)target, argument.toString())).doClick();
                ((AbstractButton)find((Container)target, "Open exported file")).setSelected(false);
                ((AbstractButton)find((Container)target, "OK")).doClick();
            } else if (argument instanceof File) {
                JFileChooser chooser = (JFileChooser)find((Container)target, AppFileChooser.class);
                chooser.setSelectedFile((File)argument);
                chooser.approveSelection();
            } else if (target instanceof AbstractButton) {
                ((AbstractButton)target).doClick();
            } else {
                ((Action)target).actionPerformed(null);
            }
            return null;
        }
    }

    /**
     * What the subject shows, by its kind: the window that launched the program of an IDE's
     * profiling request, whether a window has the snapshot file open, whether an action has the
     * name, whether a session window is connected with no progress dialog, the legend
     * line of a chart with the prefix, whether a list or tree shows the text (a thread with the
     * name, or the tree's node with the text, is selected), the instance count of a class in the
     * classes table, the dialog with the title, the label with the text in a panel, or whether the heap walker shows a snapshot.
     */
    static class Check implements Callable {
        private final Object subject;
        private final String text;

        Check(Object subject, String text) {
            this.subject = subject;
            this.text = text;
        }

        /**
         * JList, JTree and JTable are Containers, so their branches must come before the Container
         * branch. A null subject falls through to the dialog search by title.
         */
        public Object call() {
            if (subject instanceof ProfilingRequest) {
                List sessions = FrontendApplication.getInstance().getSessionFrames();
                for (int i = 0; i < sessions.size(); i++) {
                    SessionFrame frame = (SessionFrame)sessions.get(i);
                    if (frame.getLaunchedProcess() != null && frame.getSession().getName().equals(((ProfilingRequest)subject).getSessionName())) {
                        return frame;
                    }
                }
            } else if (subject instanceof File) {
                return Boolean.valueOf(FrontendApplication.getInstance().isSessionOpen((File)subject));
            } else if (subject instanceof Action) {
                return Boolean.valueOf(text.equals(((Action)subject).getValue(Action.NAME)));
            } else if (subject instanceof SessionFrame) {
                SessionManager manager = ((SessionFrame)subject).getAnalysisController();
                return Boolean.valueOf(manager.isActive() && !manager.isProgressVisible());
            } else if (subject instanceof HeapWalkerView) {
                return Boolean.valueOf(((HeapWalkerView)subject).getObjectSet() != null);
            } else if (subject instanceof TelemetryChart) {
                String[] legend = ((TelemetryChart)subject).getLegend();
                for (int i = 0; i < legend.length; i++) {
                    if (legend[i].startsWith(text)) {
                        return legend[i];
                    }
                }
            } else if (subject instanceof JList) {
                JList list = (JList)subject;
                for (int i = 0; i < list.getModel().getSize(); i++) {
                    Object value = list.getModel().getElementAt(i);
                    // Rows of the thread history hold a ThreadStateHistory, and its thread is
                    // compared.
                    value = value instanceof ThreadStateHistory ? ((ThreadStateHistory)value).getThread() : value;
                    if (value instanceof ThreadInfo && ((ThreadInfo)value).getThreadName().equals(text)) {
                        // The thread's row is selected, so that actions on the selected thread use
                        // it.
                        list.setSelectedIndex(i);
                        return Boolean.TRUE;
                    }
                    // Any other row matches if its string contains the text.
                    if (String.valueOf(value).indexOf(text) >= 0) {
                        return Boolean.TRUE;
                    }
                }
            } else if (subject instanceof JTree) {
                // depthFirstEnumeration visits children before their parent, so the deepest
                // matching node is selected.
                for (Enumeration e = ((DefaultMutableTreeNode)((JTree)subject).getModel().getRoot()).depthFirstEnumeration(); e.hasMoreElements(); ) {
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode)e.nextElement();
                    if (node.toString().indexOf(text) >= 0) {
                        ((JTree)subject).setSelectionPath(new TreePath(node.getPath()));
                        return Boolean.TRUE;
                    }
                }
            } else if (subject instanceof JTable) {
                JTable table = (JTable)subject;
                for (int i = 0; i < table.getRowCount(); i++) {
                    // Column 0 must equal the class name exactly, and column 1's value is
                    // returned.
                    if (text.equals(table.getValueAt(i, 0))) {
                        return table.getValueAt(i, 1);
                    }
                }
            } else if (subject instanceof Container) {
                return find((Container)subject, text);
            } else {
                Window[] windows = Window.getWindows();
                for (int i = 0; i < windows.length; i++) {
                    if (windows[i] instanceof Dialog && windows[i].isShowing() && text.equals(((Dialog)windows[i]).getTitle())) {
                        return windows[i];
                    }
                }
            }
            return null;
        }

        public String toString() {
            return subject + " " + text;
        }
    }

    /**
     * Expands the tree's selected node; once an update has replaced the tree, whether the node
     * selected again in the new tree is expanded.
     */
    static class ExpansionCheck implements Callable {
        private final JTree tree;
        private Object root;

        ExpansionCheck(JTree tree) {
            this.tree = tree;
        }

        public Object call() {
            // The first call records the current root and expands the selected path. Later calls
            // answer only once the model's root is a different object, which means an update has
            // replaced the tree.
            if (root == null) {
                root = tree.getModel().getRoot();
                tree.expandPath(tree.getSelectionPath());
            } else if (root != tree.getModel().getRoot()) {
                return tree.isExpanded(tree.getSelectionPath()) ? "expanded" : "collapsed";
            }
            return null;
        }

        public String toString() {
            return "update of " + root;
        }
    }

    /**
     * Whether the tree shows a node of the allocated class Allocator below a node of its method
     * allocate.
     */
    static class AllocationCheck implements Callable {
        private final JTree tree;

        AllocationCheck(JTree tree) {
            this.tree = tree;
        }

        public Object call() {
            for (Enumeration e = ((DefaultMutableTreeNode)tree.getModel().getRoot()).depthFirstEnumeration(); e.hasMoreElements(); ) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode)e.nextElement();
                // For example, a node ending in ...LiveSessionFrameTest$Allocator must sit under a
                // node containing ...LiveSessionFrameTest$Allocator.allocate(. The root has no
                // parent, so the method node must be above it.
                if (node.toString() != null && node.toString().endsWith(Allocator.class.getName()) && node.getParent().toString().indexOf(Allocator.class.getName() + ".allocate(") >= 0) {
                    return Boolean.TRUE;
                }
            }
            return null;
        }

        public String toString() {
            return "allocations in " + tree.getModel().getRoot();
        }
    }

    /**
     * A program that keeps allocating objects of its own class.
     */
    public static class Allocator {
        static final List HELD = new ArrayList();

        public static void main(String[] args) throws Exception {
            while (true) {
                // About 1000 allocations are made per round, each followed by a 1 ms sleep.
                for (int i = 0; i < 1000; i++) {
                    allocate();
                }
                Thread.sleep(1);
            }
        }

        static void allocate() {
            HELD.add(new Allocator());
            // Once the list holds more than 100000 objects it is cleared, which keeps the heap
            // bounded and leaves the old objects to the garbage collector.
            if (HELD.size() > 100000) {
                HELD.clear();
            }
        }
    }
}
