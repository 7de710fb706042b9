/*
 * Checks the IDE link from both ends without a real IDE. A shared setUp gives the process a fresh
 * user.home, switches on test mode and prepares the dist layout, and only then initialises the
 * application once for all tests. The socket tests open a loopback ServerSocket and let an
 * IdeCommunicator, started with start(), connect to it; the test then speaks the plugin's side
 * with Java object streams: a protocol version, a Boolean reply, then further objects. The plugin
 * test installs into a temporary IntelliJ config folder and answers the folder chooser through a
 * callback that is registered before the install starts.
 */
package com.zendeno.frontend.integration.ide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.management.HotSpotDiagnosticMXBean;
import com.welneria.framework.gui.GuiTestUtil;
import com.welneria.framework.platform.PlatformUtil;
import com.welneria.framework.util.ClassLocation;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.tools.integration.IntegrationTestRunner;
import com.zendeno.integrations.protocol.Connector;
import com.zendeno.integrations.protocol.LoadSnapshotRequest;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Properties;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The link to an IDE plugin: the test takes the plugin's part on a loopback port.
 */
public class IdeCommunicatorTest {
    /**
     * Upper bound in milliseconds for joining the communicator and for waiting until a snapshot
     * session opens.
     */
    private static final long TIMEOUT = 60000;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void setUp() throws Exception {
        // createTempFile yields a unique name; deleting it and making a directory in its place
        // gives an empty home, so settings written during the tests stay out of the user's own
        // home.
        File home = File.createTempFile("zendeno", "home");
        home.delete();
        home.mkdirs();
        System.setProperty("user.home", home.getPath());
        System.setProperty(FrontendApplication.TEST_MODE_PROPERTY, "true");
        // dist is resolved two levels above the directory the application classes load from and
        // made canonical, so the path has no ".." parts.
        File distDir = new File(ClassLocation.forClass(FrontendApplication.class).getDirectory(), "../../dist").getCanonicalFile();
        // Both bin directories, for false and for true, are created before initForTesting() runs.
        new File(distDir, "bin/" + PlatformUtil.getBinDirName(false)).mkdirs();
        new File(distDir, "bin/" + PlatformUtil.getBinDirName(true)).mkdirs();
        FrontendApplication.initForTesting();
    }

    /**
     * The IDEA 14 plugin is copied from the integrations folder, as the built program resolves it
     * beside target, into the plugins folder of the chosen config folder, with the properties that
     * tell it where ZendeNo is.
     */
    @Test
    public void pluginIsInstalledIntoChosenIdeFolder() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        // integrationsDir is private, so reflection points it at the integrations folder beside
        // the build output.
        Field integrations = FrontendApplication.class.getDeclaredField("integrationsDir");
        integrations.setAccessible(true);
        integrations.set(FrontendApplication.getInstance(), new File(ClassLocation.forClass(FrontendApplication.class).getDirectory(), "../../integrations"));
        final File config = folder.newFolder(".IntelliJIdea14");
        File plugins = new File(config, "config/plugins");
        plugins.mkdirs();
        // A placeholder IDEA 13 plugin jar; the expected listing below has only the IDEA 14 jar
        // and the properties file, so the install must leave no idea13 jar behind.
        new File(plugins, "idea13-zendeno.jar").createNewFile();
        // Registered before the install, because the folder chooser appears while
        // installIntegration runs on this thread; the callback takes the chooser from the dialog's
        // content pane and approves the config folder.
        GuiTestUtil.whenShown(JDialog.class, new Runnable() {
            public void run() {
                try {
                    JFileChooser chooser = (JFileChooser)((JDialog)GuiTestUtil.waitForWindow(JDialog.class)).getContentPane().getComponent(0);
                    chooser.setSelectedFile(config);
                    chooser.approveSelection();
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        });
        // The headless flag is reset in finally, so it does not carry over to other tests even if
        // the install throws.
        Dialogs.setHeadless(true);
        try {
            new IntelliJIdeaIntegration(IntelliJIdeaIntegration.PRODUCT_IDEA14).installIntegration(new JFrame());
        } finally {
            Dialogs.setHeadless(false);
        }
        String[] installed = plugins.list();
        // File.list() has no fixed order, so the names are sorted before they are compared.
        Arrays.sort(installed);
        assertEquals(Arrays.asList(new String[] {"idea14-zendeno.jar", "zendeno.properties"}), Arrays.asList(installed));
        Properties properties = new Properties();
        properties.load(new FileInputStream(new File(plugins, "zendeno.properties")));
        // zendeno.home must name the dist folder of the running application.
        assertEquals(FrontendApplication.getInstance().getDistDir().getPath(), properties.getProperty("zendeno.home"));
    }

    @Test
    public void integrationTestRunnerCompletesHandshake() {
        assertTrue(new IntegrationTestRunner(0).runTests());
    }

    /**
     * Another protocol version is refused with FALSE; the message about it is printed.
     */
    @Test
    public void otherProtocolVersionIsRefused() throws Exception {
        Dialogs.setHeadless(true);
        // Port 0 picks a free port, a backlog of 1 covers the single connection, and
        // getByName(null) gives the loopback address.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName(null));
        try {
            // The communicator is the side that connects, so the test's server socket stands in
            // for the plugin's listener.
            IdeCommunicator communicator = new IdeCommunicator(server.getLocalPort(), false);
            communicator.start();
            // accept() blocks until the communicator started above has connected.
            Socket socket = server.accept();
            // The output stream is made and flushed before any input stream: each
            // ObjectInputStream constructor blocks until it has read the other side's stream
            // header, so opening input first on both ends would hang.
            ObjectOutputStream output = new ObjectOutputStream(socket.getOutputStream());
            // One more than the supported version, so the handshake must fail.
            output.writeObject(Integer.valueOf(Connector.PROTOCOL_VERSION + 1));
            output.flush();
            assertEquals(Boolean.FALSE, new ObjectInputStream(socket.getInputStream()).readObject());
            // Waits at most TIMEOUT for the communicator thread to finish after the refusal.
            communicator.join(TIMEOUT);
            socket.close();
        } finally {
            server.close();
            Dialogs.setHeadless(false);
        }
    }

    /**
     * After the handshake, a LoadSnapshotRequest opens the heap dump in a session window.
     */
    @Test
    public void loadSnapshotRequestOpensSnapshot() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        File dump = new File(folder.getRoot(), "ide.hprof");
        // true limits the dump to live objects; the dump of this very process is the snapshot that
        // the request asks to open.
        ManagementFactory.getPlatformMXBean(HotSpotDiagnosticMXBean.class).dumpHeap(dump.getPath(), true);
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName(null));
        try {
            new IdeCommunicator(server.getLocalPort(), true).start();
            Socket socket = server.accept();
            ObjectOutputStream output = new ObjectOutputStream(socket.getOutputStream());
            output.writeObject(Integer.valueOf(Connector.PROTOCOL_VERSION));
            output.flush();
            ObjectInputStream input = new ObjectInputStream(socket.getInputStream());
            // TRUE accepts the matching version; the two Booleans written next complete the
            // exchange before the request is sent.
            assertEquals(Boolean.TRUE, input.readObject());
            output.writeObject(Boolean.TRUE);
            output.writeObject(Boolean.FALSE);
            output.writeObject(new LoadSnapshotRequest(1, false, dump));
            output.flush();
            long end = System.currentTimeMillis() + TIMEOUT;
            // Polls every 200 ms until the session is open or TIMEOUT has passed; the assertion
            // after the loop reports which.
            while (!FrontendApplication.getInstance().isSessionOpen(dump) && System.currentTimeMillis() < end) {
                Thread.sleep(200);
            }
            assertTrue("snapshot open", FrontendApplication.getInstance().isSessionOpen(dump));
            socket.close();
        } finally {
            server.close();
        }
    }
}
