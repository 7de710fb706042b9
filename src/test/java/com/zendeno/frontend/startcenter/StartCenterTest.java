/*
 * Runs the start center of a real session frame against a second JVM that the test launches, and
 * against the session list stored in the settings. setUp, which needs a display, gives every JVM
 * the same fresh user.home, starts the Target JVM with a display name property and creates one
 * session frame that all tasks share through the static frame field. UI work runs on the event
 * thread through small Runnable tasks; invokeLater is used where a step opens a dialog, and the
 * test then waits for that window with waitForWindow before it acts on it. Child JVMs use the
 * test's own java binary and class path, so the nested Target and SessionLister classes can be
 * their main classes.
 */
package com.zendeno.frontend.startcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.welneria.framework.gui.GuiTestUtil;
import com.welneria.framework.platform.PlatformUtil;
import com.welneria.framework.util.ClassLocation;
import com.zendeno.config.AppSettings;
import com.zendeno.config.SessionConfig;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.SessionFrame;
import com.zendeno.frontend.attach.AttachedJvm;
import com.zendeno.frontend.attach.LocalJmxConnection;
import com.zendeno.frontend.appsettings.SettingsModel;
import com.zendeno.frontend.attach.ProgressListener;
import com.zendeno.frontend.session.SessionEditDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.List;

import javax.management.Notification;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The start center behind the licence check: it lists a JVM that the test starts, which is
 * dumped, connected over JMX and opened as a snapshot, and it copies and edits saved sessions.
 * Needs a display (Xvfb).
 */
public class StartCenterTest implements ProgressListener, NotificationListener {
    /**
     * Milliseconds allowed for a window to appear, for the test JVM to be listed and for a
     * snapshot to open.
     */
    private static final long TIMEOUT = 60000;
    /**
     * Passed to the Target JVM as zendeno.displayName; the quick attach list is searched for this
     * name.
     */
    private static final String DISPLAY_NAME = "ShellTestTarget";

    private static File home;
    private static Process target;
    /**
     * Created once in setUp and used by StartCenterTask and OpenSnapshotTask.
     */
    private static SessionFrame frame;

    @BeforeClass
    public static void setUp() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        // A unique temp name is replaced by an empty directory that serves as user.home for this
        // JVM and for every child JVM.
        home = File.createTempFile("zendeno", "home");
        home.delete();
        home.mkdirs();
        System.setProperty("user.home", home.getPath());
        System.setProperty(FrontendApplication.TEST_MODE_PROPERTY, "true");
        File distDir = new File(ClassLocation.forClass(FrontendApplication.class).getDirectory(), "../../dist").getCanonicalFile();
        new File(distDir, "bin/" + PlatformUtil.getBinDirName(false)).mkdirs();
        new File(distDir, "bin/" + PlatformUtil.getBinDirName(true)).mkdirs();
        FrontendApplication.initForTesting();
        target = startJvm(Target.class, "-Dzendeno.displayName=" + DISPLAY_NAME);
        // invokeAndWait returns no value, so FrameTask stores the frame in a one-element array.
        SessionFrame[] frames = new SessionFrame[1];
        SwingUtilities.invokeAndWait(new FrameTask(frames));
        frame = frames[0];
    }

    @AfterClass
    public static void tearDown() {
        // target is still null if setUp stopped before the JVM was started, for example when the
        // display assumption skips the class.
        if (target != null) {
            target.destroy();
        }
    }

    private static Process startJvm(Class main, String property) throws Exception {
        // user.home is the shared temp home, so a child reads the settings this JVM saved; -Xmx64m
        // caps the child's heap.
        ProcessBuilder builder = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), property, "-Xmx64m",
                "-Duser.home=" + home.getPath(), "-cp", System.getProperty("java.class.path"), main.getName());
        // stderr is merged into stdout, so reading getInputStream() sees both and the child cannot
        // stall on an unread error pipe.
        builder.redirectErrorStream(true);
        return builder.start();
    }

    /**
     * Opens the start center on the quick attach tab and waits until the test JVM is listed, then
     * closes it. The JVM is found under its display name.
     */
    private AttachedJvm selectTarget() throws Exception {
        // invokeLater leaves this thread free to wait for the dialog window.
        SwingUtilities.invokeLater(new StartCenterTask(true));
        StartCenterDialog dialog = (StartCenterDialog)waitForWindow(StartCenterDialog.class);
        // With attach set, the selected tab is the JVM list panel.
        JvmSelectPanel panel = (JvmSelectPanel)dialog.tabs.getSelectedComponent();
        long end = System.currentTimeMillis() + TIMEOUT;
        int row = -1;
        // Polls every 200 ms until a row carries the display name or TIMEOUT passes; the model
        // index of a match is mapped to its view row with getSortedRowAt, and if several rows
        // match, the last one wins.
        while (row < 0 && System.currentTimeMillis() < end) {
            Thread.sleep(200);
            List rows = panel.model.getRows();
            for (int i = 0; i < rows.size(); i++) {
                if (DISPLAY_NAME.equals(((AttachedJvm)rows.get(i)).getDisplayName())) {
                    row = panel.table.getSortedRowAt(i);
                }
            }
        }
        assertTrue("test JVM listed", row >= 0);
        panel.table.getSelectionModel().setSelectionInterval(row, row);
        // The attach settings are read from the selected row before Close is clicked.
        AttachedJvm jvm = dialog.getAttachSettings();
        SwingUtilities.invokeAndWait(new ClickTask(GuiTestUtil.findButton(dialog, "Close")));
        return jvm;
    }

    @Test
    public void listedJvmIsDumpedAndTheDumpOpensAsSnapshot() throws Exception {
        AttachedJvm jvm = selectTarget();
        // The VM ID is the target's process ID as text, and the label starts with the display name
        // followed by " [".
        assertEquals(String.valueOf(pid(target)), jvm.getVmId());
        assertTrue(jvm.getLabel().startsWith(DISPLAY_NAME + " ["));

        File dump = new File(home, "target.hprof");
        // true limits the dump to live objects; a non-empty file shows that the dump was written.
        jvm.dumpHeap(dump.getPath(), true);
        assertTrue(dump.length() > 0);

        SwingUtilities.invokeLater(new OpenSnapshotTask(dump));
        long end = System.currentTimeMillis() + TIMEOUT;
        while (!FrontendApplication.getInstance().isSessionOpen(dump) && System.currentTimeMillis() < end) {
            Thread.sleep(200);
        }
        assertTrue("snapshot open", FrontendApplication.getInstance().isSessionOpen(dump));
    }

    @Test
    public void listedJvmIsReachedOverJmx() throws Exception {
        AttachedJvm jvm = selectTarget();
        // The test passes itself as progress and notification listener; both callbacks below do
        // nothing.
        LocalJmxConnection connection = new LocalJmxConnection(jvm, null, this, this);
        try {
            assertNotNull(jvm.getJmxAddress());
            ObjectName runtime = new ObjectName("java.lang:type=Runtime");
            // The Runtime MBean's Pid attribute is a Long, so it is compared with a boxed long.
            assertEquals(Long.valueOf(pid(target)), connection.getServerConnection().getAttribute(runtime, "Pid"));
            // gc takes no arguments, so parameters and signature are null; a failing call throws
            // and fails the test.
            connection.getServerConnection().invoke(new ObjectName("java.lang:type=Memory"), "gc", null, null);
        } finally {
            // Closed in finally, so the JMX connection ends even when an assertion fails.
            connection.close();
        }
    }

    public void setStatus(String status) {
    }

    public void handleNotification(Notification notification, Object handback) {
    }

    /**
     * A copy of a saved session is edited in the start center; a new JVM that reads the settings
     * finds it with the change.
     */
    @Test
    public void copiedAndEditedSessionIsFoundAfterRestart() throws Exception {
        SessionConfig demo = new SessionConfig();
        demo.initialize();
        demo.setName("Demo");
        demo.setJvmConfigurationName(System.getProperty("java.home"));
        demo.getClassPath().add(home.getPath());
        // The session is added and saved before the start center opens, so the list can show it.
        AppSettings.getInstance().getSessions().add(demo);
        AppSettings.getInstance().save();

        SwingUtilities.invokeLater(new StartCenterTask(false));
        StartCenterDialog dialog = (StartCenterDialog)waitForWindow(StartCenterDialog.class);
        // The saved session is selected in the dialog; copySelected then copies it, and the copy
        // becomes the selection read below.
        SwingUtilities.invokeAndWait(new SelectSessionTask(dialog, demo));
        SessionList list = (SessionList)findComponent(dialog, SessionList.class);
        SwingUtilities.invokeAndWait(new CopyTask(list));
        SessionConfig copy = list.getSelectedSession();
        assertEquals("Copy of Demo", copy.getName());

        // invokeLater, so this thread is free to wait for the edit dialog that editSelected opens.
        SwingUtilities.invokeLater(new EditTask(list));
        SessionEditDialog editDialog = (SessionEditDialog)waitForWindow(SessionEditDialog.class);
        SwingUtilities.invokeAndWait(new TypeTask((JTextField)findNamed(editDialog, "mainClass"), "com.example.Edited"));
        SwingUtilities.invokeAndWait(new ClickTask(editDialog.getOkButton()));
        SwingUtilities.invokeAndWait(new ClickTask(GuiTestUtil.findButton(dialog, "Close")));
        // OK has written the new main class into the copy held by the list.
        assertEquals("com.example.Edited", copy.getMainClass());

        // A separate JVM reads the settings from the shared user.home, so its output shows what
        // was saved, not what this JVM holds in memory.
        Process lister = startJvm(SessionLister.class, "-Dzendeno.lister=true");
        BufferedReader reader = new BufferedReader(new InputStreamReader(lister.getInputStream()));
        StringBuilder output = new StringBuilder();
        // Read to the end of the stream before waitFor, so the child never blocks on a full output
        // pipe.
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            output.append(line).append('\n');
        }
        lister.waitFor();
        // Each line is ID, name and main class joined by spaces; the expected Demo line ends in
        // "Demo " and a newline, so its main class must read back as an empty string.
        assertTrue(output.toString(), output.indexOf(copy.getId() + " Copy of Demo com.example.Edited\n") >= 0);
        assertTrue(output.toString(), output.indexOf(demo.getId() + " Demo \n") >= 0);
    }

    /**
     * Add in the session list opens the settings of a new session; OK without a main class shows
     * the panel's message and keeps the dialog open, an empty class path is confirmed, and the
     * accepted session is listed and saved.
     */
    @Test
    public void addedSessionIsCheckedAndListed() throws Exception {
        SwingUtilities.invokeLater(new StartCenterTask(false));
        StartCenterDialog dialog = (StartCenterDialog)waitForWindow(StartCenterDialog.class);
        SessionList list = (SessionList)findComponent(dialog, SessionList.class);
        // Add opens the settings of the new session, so it is clicked with invokeLater.
        SwingUtilities.invokeLater(new ClickTask(GuiTestUtil.findButton(list, "Add")));
        SessionEditDialog editDialog = (SessionEditDialog)waitForWindow(SessionEditDialog.class);
        SettingsModel jvm = (SettingsModel)findComponent(editDialog, SettingsModel.class);
        // The first entry of the JRE selector is chosen, so a JRE is set before OK is tried.
        SwingUtilities.invokeAndWait(new SelectTask((JComboBox)jvm.getJreSelector()));
        SwingUtilities.invokeLater(new ClickTask(editDialog.getOkButton()));
        // The owner filter picks the message box shown over the edit dialog, not any other JDialog
        // that is showing.
        JOptionPane message = (JOptionPane)findComponent(waitForWindow(JDialog.class, editDialog), JOptionPane.class);
        assertEquals("Please enter the name of your main class", message.getMessage());
        SwingUtilities.invokeAndWait(new ClickTask(GuiTestUtil.findButton(message, "OK")));
        // A failed check must leave the edit dialog open.
        assertTrue(editDialog.isShowing());

        SwingUtilities.invokeAndWait(new TypeTask((JTextField)findNamed(editDialog, "mainClass"), "app.jar"));
        SwingUtilities.invokeLater(new ClickTask(editDialog.getOkButton()));
        // a JAR without a Class-Path entry leaves the class path empty, which the user confirms
        message = (JOptionPane)findComponent(waitForWindow(JDialog.class, editDialog), JOptionPane.class);
        SwingUtilities.invokeAndWait(new ClickTask(GuiTestUtil.findButton(message, "Yes")));
        // queued behind the end of Add
        SwingUtilities.invokeAndWait(new ClickTask(GuiTestUtil.findButton(dialog, "Close")));
        // The accepted session is the list's selection once the dialogs are closed.
        SessionConfig added = list.getSelectedSession();
        assertEquals("New session", added.getName());
        assertEquals("app.jar", added.getMainClass());
        assertTrue(AppSettings.getInstance().getSessions().contains(added));
    }

    private static long pid(Process process) {
        // Process.pid() needs Java 9 or later.
        return process.pid();
    }

    private static Window waitForWindow(Class type) throws InterruptedException {
        return waitForWindow(type, null);
    }

    /**
     * Polls Window.getWindows() every 100 ms and returns the first showing window of the type, and
     * of the owner when one is given; after TIMEOUT it fails with an AssertionError.
     */
    private static Window waitForWindow(Class type, Window owner) throws InterruptedException {
        long end = System.currentTimeMillis() + TIMEOUT;
        while (System.currentTimeMillis() < end) {
            Window[] windows = Window.getWindows();
            for (int i = 0; i < windows.length; i++) {
                if (type.isInstance(windows[i]) && windows[i].isShowing() && (owner == null || windows[i].getOwner() == owner)) {
                    return windows[i];
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no window " + type.getName());
    }

    /**
     * Depth-first: a component is tested before its children, and the first match in component
     * order is returned, or null if there is none.
     */
    private static Component findComponent(Container container, Class type) {
        Component[] components = container.getComponents();
        for (int i = 0; i < components.length; i++) {
            if (type.isInstance(components[i])) {
                return components[i];
            }
            if (components[i] instanceof Container) {
                Component found = findComponent((Container)components[i], type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The same walk, matched by getName(); components without a name never match, since
     * name.equals(null) is false.
     */
    private static Component findNamed(Container container, String name) {
        Component[] components = container.getComponents();
        for (int i = 0; i < components.length; i++) {
            if (name.equals(components[i].getName())) {
                return components[i];
            }
            if (components[i] instanceof Container) {
                Component found = findNamed((Container)components[i], name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The profiled JVM of the test: it keeps some objects and waits to be killed.
     */
    public static class Target {
        /**
         * Static, so the 1000 strings stay reachable and are part of the heap dump.
         */
        static Object[] kept = new Object[1000];

        public static void main(String[] args) throws InterruptedException {
            for (int i = 0; i < kept.length; i++) {
                kept[i] = "kept " + i;
            }
            // 600000 ms is ten minutes; tearDown ends the process earlier with destroy().
            Thread.sleep(600000);
        }
    }

    /**
     * Prints the saved sessions of the settings in user.home: ID, name and main class.
     */
    public static class SessionLister {
        public static void main(String[] args) {
            List sessions = AppSettings.getInstance().getSessions();
            for (int i = 0; i < sessions.size(); i++) {
                SessionConfig session = (SessionConfig)sessions.get(i);
                System.out.println(session.getId() + " " + session.getName() + " " + session.getMainClass());
            }
        }
    }

    /**
     * Carries the result out to the caller, since run() cannot return a value.
     */
    static class FrameTask implements Runnable {
        final SessionFrame[] frames;

        FrameTask(SessionFrame[] frames) {
            this.frames = frames;
        }

        public void run() {
            frames[0] = FrontendApplication.getInstance().createSession(false);
        }
    }

    static class StartCenterTask implements Runnable {
        final boolean attach;

        StartCenterTask(boolean attach) {
            this.attach = attach;
        }

        /**
         * Uses the frame that setUp created; true opens the start center on the quick attach tab.
         */
        public void run() {
            frame.showStartCenter(attach);
        }
    }

    static class OpenSnapshotTask implements Runnable {
        final File file;

        OpenSnapshotTask(File file) {
            this.file = file;
        }

        public void run() {
            frame.openSnapshotFile(file);
        }
    }

    static class SelectSessionTask implements Runnable {
        final StartCenterDialog dialog;
        final SessionConfig session;

        SelectSessionTask(StartCenterDialog dialog, SessionConfig session) {
            this.dialog = dialog;
            this.session = session;
        }

        public void run() {
            dialog.openSession(session);
        }
    }

    static class CopyTask implements Runnable {
        final SessionList list;

        CopyTask(SessionList list) {
            this.list = list;
        }

        public void run() {
            list.copySelected();
        }
    }

    static class EditTask implements Runnable {
        final SessionList list;

        EditTask(SessionList list) {
            this.list = list;
        }

        public void run() {
            list.editSelected();
        }
    }

    static class TypeTask implements Runnable {
        final JTextField field;
        final String text;

        TypeTask(JTextField field, String text) {
            this.field = field;
            this.text = text;
        }

        public void run() {
            field.setText(text);
        }
    }

    static class SelectTask implements Runnable {
        final JComboBox box;

        SelectTask(JComboBox box) {
            this.box = box;
        }

        public void run() {
            // Picks the first entry, so the box must hold at least one.
            box.setSelectedIndex(0);
        }
    }

    static class ClickTask implements Runnable {
        final AbstractButton button;

        ClickTask(AbstractButton button) {
            this.button = button;
        }

        public void run() {
            // doClick runs the button's listeners on the calling thread, which is the event thread
            // when the task is queued there.
            button.doClick();
        }
    }
}
