package com.zendeno.frontend;

import com.welneria.framework.platform.PlatformUtil;
import com.welneria.framework.util.ClassLocation;
import com.zendeno.agent.standin.StandinAgent;
import com.zendeno.config.AppSettings;
import com.zendeno.config.SessionConfig;
import com.zendeno.config.session.SessionType;
import com.zendeno.config.settings.RecordingProfile;
import com.zendeno.core.heap.ThreadInfo;
import com.zendeno.core.session.live.LiveSessionTest;
import com.zendeno.frontend.base.actions.IntegrationWizardAction;
import com.zendeno.frontend.export.ExportResult;
import com.zendeno.frontend.heapwalker.HeapWalkerView;
import com.zendeno.frontend.hotspots.HotSpotsView;
import com.zendeno.frontend.stacktrace.StackTraceList;
import com.zendeno.frontend.telemetry.TelemetryChart;
import com.zendeno.frontend.telemetry.TelemetryView;
import com.zendeno.frontend.threaddump.ThreadDumpsView;
import com.zendeno.frontend.threaddump.ThreadList;
import com.zendeno.frontend.views.HeapWalkerController;
import com.zendeno.frontend.views.cpu.calltree.Panel;
import com.zendeno.frontend.views.heapwalker.screens.ClassesScreen;
import com.zendeno.settings.export.ExportFormat;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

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
    private static final String SPINNER = WORKLOAD.replace("Workload", "Spinner");

    private static File createdDistDir;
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
        manifest.getMainAttributes().putValue("Manifest-Version", "1.0");
        manifest.getMainAttributes().putValue("Premain-Class", StandinAgent.class.getName());
        manifest.getMainAttributes().putValue("Agent-Class", StandinAgent.class.getName());
        JarOutputStream out = new JarOutputStream(new FileOutputStream(new File(FrontendApplication.getInstance().getPlatformBinDir().getParentFile(), "agent.jar")), manifest);
        File[] files = new File(ClassLocation.forClass(StandinAgent.class).getDirectory(), "com/zendeno/agent/standin").listFiles();
        for (int i = 0; i < files.length; i++) {
            out.putNextEntry(new JarEntry("com/zendeno/agent/standin/" + files[i].getName()));
            out.write(Files.readAllBytes(files[i].toPath()));
        }
        out.close();
    }

    @AfterClass
    public static void tearDown() throws Exception {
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
        SessionConfig config = new SessionConfig();
        config.initialize();
        config.setSessionType(SessionType.APPLICATION);
        config.setMainClass(WORKLOAD);
        config.setClassPath(new ArrayList(Arrays.asList(System.getProperty("java.class.path").split(File.pathSeparator))));
        SessionFrame frame = startSession(config);
        processes.add(frame.getLaunchedProcess());
        SessionMainPanel mainPanel = frame.getMainPanel();

        // telemetry of heap, threads and classes
        TelemetryView telemetry = mainPanel.getView(TelemetryView.class);
        onEventThread(new Step(mainPanel, telemetry));
        TelemetryChart[] charts = telemetry.getCharts();
        assertFalse(waitFor(new Check(charts[0], "Used: ")).equals("Used: 0"));
        waitFor(new Check(charts[1], "Runnable: "));
        waitFor(new Check(charts[2], "Loaded classes: "));

        // a thread dump lists the worker thread with its stack, and is exported to HTML
        ThreadDumpsView dumps = mainPanel.getView(ThreadDumpsView.class);
        onEventThread(new Step(mainPanel, dumps));
        onEventThread(new Step(dumps.getDumpAction(), null));
        waitFor(new Check(find(dumps, ThreadList.class), "worker"));
        waitFor(new Check(find(dumps, StackTraceList.class), SPINNER + ".run()"));
        File html = File.createTempFile("dump", ".html");
        html.deleteOnExit();
        assertEquals(html, onEventThread(new Step(dumps, html)));
        String text = new String(Files.readAllBytes(html.toPath()), "UTF-8");
        assertTrue(text, text.contains("Thread <b>worker</b>") && text.contains("at " + SPINNER + ".run()"));
        // every frame of a stack is named
        assertFalse(text, text.contains("at <br/>\n&nbsp;"));

        // after CPU recording starts, the call tree and the hot spots show the worker's methods
        RecordingProfile profile = new RecordingProfile();
        profile.setRecordCpu(true);
        onEventThread(new Step(frame, profile));
        Panel callTree = mainPanel.getView(Panel.class);
        onEventThread(new Step(mainPanel, callTree));
        waitFor(new Check(callTree.getTree(), SPINNER + ".run()"));
        HotSpotsView hotSpots = mainPanel.getView(HotSpotsView.class);
        onEventThread(new Step(mainPanel, hotSpots));
        waitFor(new Check(hotSpots.getTree(), SPINNER + ".isPrime(int)"));

        // a heap snapshot of the program opens in the heap walker
        onEventThread(new Step(mainPanel, HeapWalkerController.class));
        SwingUtilities.invokeLater(new Step(find(frame.getFrame(), "Take heap snapshot"), null));
        onEventThread(new Step(find((Container)waitFor(new Check(null, "Heap Snapshot Options")), "OK"), null));
        HeapWalkerView heapWalker = frame.getHeapView();
        waitFor(new Check(heapWalker, null));
        ClassesScreen classes = (ClassesScreen)heapWalker.getWalkerFrame().getScreen(HeapWalkerView.SCREEN_CLASSES);
        assertEquals(Long.valueOf(5), waitFor(new Check(classes.getTable(), WORKLOAD.replace("Workload", "Marker"))));
    }

    @Test
    public void jpenableLoadsAgentForSession() throws Exception {
        Process program = new ProcessBuilder(new String[] {JAVA, "-cp", System.getProperty("java.class.path"), WORKLOAD}).start();
        processes.add(program);
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        int port = socket.getLocalPort();
        socket.close();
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
        assertEquals(System.getProperty("java.version"), startSession(config).getAnalysisController().getVmInfo().getJavaVersion());
    }

    @Test
    public void remoteIntegrationWizardMakesSessionThatConnectsOnJpenablePort() throws Exception {
        // jpenable with the port it offers
        Process program = new ProcessBuilder(new String[] {JAVA, "-cp", System.getProperty("java.class.path"), WORKLOAD}).start();
        processes.add(program);
        while (!new File(System.getProperty("java.io.tmpdir"), "hsperfdata_" + System.getProperty("user.name") + "/" + program.pid()).exists()) {
            Thread.sleep(100);
        }
        List command = new ArrayList(ManagementFactory.getRuntimeMXBean().getInputArguments());
        command.add(0, JAVA);
        command.addAll(Arrays.asList(new String[] {"-cp", System.getProperty("java.class.path"), EnableApplication.class.getName(), "--pid=" + program.pid(), "--gui"}));
        Process enable = new ProcessBuilder(command).redirectErrorStream(true).start();
        enable.getOutputStream().write('\n');
        enable.getOutputStream().close();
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
        assertEquals("-javaagent:/opt/zendeno/bin/agent.jar=port=8849", session.getVmArguments());
        assertEquals(System.getProperty("java.version"), frame.getAnalysisController().getVmInfo().getJavaVersion());
    }

    ////////////////////////////////////////////////////////////////////////
    // helpers

    private static SessionFrame startSession(SessionConfig config) throws Exception {
        config.setName("Test");
        SessionFrame frame = (SessionFrame)onEventThread(new Step(null, null));
        SwingUtilities.invokeLater(new Step(frame, config));
        frames.add(frame);
        waitFor(new Check(frame, null));
        return frame;
    }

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
     * The first component of the type, or the first button with the text.
     */
    private static Component find(Container container, Object typeOrText) {
        Component[] components = container.getComponents();
        for (int i = 0; i < components.length; i++) {
            if (typeOrText.equals(components[i].getClass()) || components[i] instanceof AbstractButton && typeOrText.equals(((AbstractButton)components[i]).getText())) {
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
            } else if (argument instanceof File) {
                return ((ThreadDumpsView)target).writeExport(new ExportResult((File)argument, ExportFormat.HTML));
            } else if (target instanceof AbstractButton) {
                ((AbstractButton)target).doClick();
            } else {
                ((javax.swing.Action)target).actionPerformed(null);
            }
            return null;
        }
    }

    /**
     * What the subject shows, by its kind: whether a session window is connected, the legend
     * line of a chart with the prefix, whether a list or tree shows the text (a thread with the
     * name is selected), the instance count of a class in the classes table, the dialog with the
     * title, or whether the heap walker shows a snapshot.
     */
    static class Check implements Callable {
        private final Object subject;
        private final String text;

        Check(Object subject, String text) {
            this.subject = subject;
            this.text = text;
        }

        public Object call() {
            if (subject instanceof SessionFrame) {
                return Boolean.valueOf(((SessionFrame)subject).getAnalysisController().isActive());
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
                    if (value instanceof ThreadInfo && ((ThreadInfo)value).getThreadName().equals(text)) {
                        list.setSelectedIndex(i);
                        return Boolean.TRUE;
                    }
                    if (String.valueOf(value).indexOf(text) >= 0) {
                        return Boolean.TRUE;
                    }
                }
            } else if (subject instanceof JTree) {
                for (Enumeration e = ((DefaultMutableTreeNode)((JTree)subject).getModel().getRoot()).depthFirstEnumeration(); e.hasMoreElements(); ) {
                    if (e.nextElement().toString().indexOf(text) >= 0) {
                        return Boolean.TRUE;
                    }
                }
            } else if (subject instanceof JTable) {
                JTable table = (JTable)subject;
                for (int i = 0; i < table.getRowCount(); i++) {
                    if (text.equals(table.getValueAt(i, 0))) {
                        return table.getValueAt(i, 1);
                    }
                }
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
}
