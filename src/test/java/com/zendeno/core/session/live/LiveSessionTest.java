package com.zendeno.core.session.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zendeno.agent.standin.StandinAgent;
import com.zendeno.core.comm.RequestType;
import com.zendeno.core.comm.data.HotSpotsResult;
import com.zendeno.core.comm.data.InvocationNode;
import com.zendeno.core.comm.data.InvocationTreeResult;
import com.zendeno.core.comm.data.request.ClassesRequest;
import com.zendeno.core.comm.messages.ThreadDumpEvent;
import com.zendeno.core.comm.request.AgentSettings;
import com.zendeno.core.comm.request.HprofDumpParameters;
import com.zendeno.core.comm.response.ClassesResponse;
import com.zendeno.core.comm.response.ErrorResponse;
import com.zendeno.core.comm.response.HeapDumpResponse;
import com.zendeno.core.comm.response.Response;
import com.zendeno.core.heap.CodeLocation;
import com.zendeno.core.heap.HeapClassStats;
import com.zendeno.core.heap.MethodInfo;
import com.zendeno.core.heap.StackFrame;
import com.zendeno.core.heap.ThreadDump;
import com.zendeno.core.heap.ThreadInfo;
import com.zendeno.core.heap.ThreadStackEntry;
import com.zendeno.core.model.view.ThreadStatus;
import com.zendeno.core.session.ProfilingSession;
import com.zendeno.core.session.SessionFactory;
import com.zendeno.core.session.SnapshotType;
import com.zendeno.core.session.VmState;
import com.zendeno.core.session.event.ConnectionCallback;
import com.zendeno.core.session.event.SessionEvent;
import com.zendeno.core.session.event.SessionEventListener;
import com.zendeno.core.session.event.SessionEventType;
import com.zendeno.core.session.message.HotspotTreeRequest;
import com.zendeno.core.session.message.InvocationTreeRequest;
import com.zendeno.core.session.message.RecordingRequest;
import com.zendeno.core.session.message.ThreadDumpRequest;
import com.zendeno.core.session.message.heap.HeapDumpOptions;
import com.zendeno.core.session.response.HprofSaveResponse;
import com.zendeno.core.session.response.LoadInfo;
import com.zendeno.core.session.response.SaveStatus;
import com.zendeno.core.session.response.TelemetryData;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A live session with a JVM started with the stand-in of the profiling agent, as a launched
 * session is: the session chooses the port, the JVM is started with the agent on it.
 */
public class LiveSessionTest {

    /**
     * Each test gets a fresh folder for agent.jar and the saved hprof files.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * QueueListener fills this queue and nextEvent drains it; being a blocking queue, it lets the
     * test wait for an event with a timeout.
     */
    private final LinkedBlockingQueue events = new LinkedBlockingQueue();
    private Process process;

    /**
     * Destroys the child JVM even when a test fails before the JVM exits; tests that never start
     * one leave process null.
     */
    @After
    public void stopJvm() {
        if (process != null) {
            process.destroy();
        }
    }

    @Test
    public void sessionGetsTelemetryThreadsCpuDataAndHeapDumpOfProfiledJvm() throws Exception {
        // The callback records the LoadInfo of the handshake and answers with fixed agent
        // settings.
        Settings callback = new Settings();
        // Port -1 is passed here, and the test relies on getPort() then giving a port that is not
        // negative, because startJvm loads the agent only for such a port.
        ProfilingSession session = SessionFactory.connect("127.0.0.1", -1, "", callback, new QueueListener(), false);
        startJvm(session.getPort());
        // startJvm has already read the agent's listening line, so the agent is accepting by the
        // time connect runs.
        session.connect();
        nextEvent(SessionEventType.CONNECTION_ESTABLISHED);
        assertTrue(session.isActive());
        // On the first connection the agent has no settings from an earlier connection, so the
        // LoadInfo handed to the callback is empty.
        assertTrue(callback.info.isEmpty());
        // The child JVM is started from the java.home of this JVM, so both report the same
        // java.version.
        assertEquals(System.getProperty("java.version"), session.getVmInfo().getJavaVersion());

        // Gives the agent time to take telemetry samples so the timeline is not empty.
        Thread.sleep(1500);
        TelemetryData telemetry = (TelemetryData)answer(session.send(RequestType.TELEMETRY_DATA));
        assertTrue(telemetry.getTimeline().getOffsets().length > 0);
        assertEquals("Used", telemetry.getHeapSeries().getName(0));
        assertTrue(session.getHeapCommitted() > 0);
        assertTrue(telemetry.getClassSeries().getValues(0)[0] > 0);
        Long workerId = null;
        // Finds the id of the thread named worker for the thread dump below, and checks that the
        // agent's own threads, recognised by their name prefix, are kept out of the list.
        for (Iterator it = telemetry.getThreadNames().values().iterator(); it.hasNext(); ) {
            ThreadInfo thread = (ThreadInfo)it.next();
            if (thread.getThreadName().equals("worker")) {
                workerId = thread.getThreadId();
            }
            assertFalse(thread.getThreadName().startsWith("zendeno-agent"));
        }
        assertNotNull(workerId);

        // Only the first dump of the event is used, and its time must be later than the session
        // timestamp.
        ThreadDumpEvent dumps = (ThreadDumpEvent)answer(session.send(RequestType.THREAD_DUMP, new ThreadDumpRequest(true)));
        ThreadDump dump = (ThreadDump)dumps.getDumps().get(0);
        assertTrue(dump.getTime() > session.getTimestamp());
        ThreadStackEntry worker = dump.getEntry(workerId.longValue());
        List methods = new ArrayList();
        for (Iterator it = worker.getFrames().iterator(); it.hasNext(); ) {
            // A frame holds only a method id; the session's method info map, keyed by Long, turns
            // it into a string such as ...LiveSessionTest$Spinner.run()V, the form the assertion
            // below looks for.
            MethodInfo method = (MethodInfo)session.getSessionData().getMethodInfos().get(Long.valueOf(((StackFrame)it.next()).getMethodId()));
            methods.add(method.getLocation().getName() + "." + method.getMethodName() + method.getMethodSignature());
        }
        assertTrue(methods.toString(), methods.contains(Spinner.class.getName() + ".run()V"));

        // Turns CPU recording on and waits 1.5 seconds so the worker has been sampled while it
        // runs isPrime.
        answer(session.send(RequestType.SET_RECORD_CPU, new RecordingRequest(true, null)));
        assertTrue(session.isRecordingActive());
        Thread.sleep(1500);
        // find returns null when no child has the name, so a missing level ends the test with a
        // NullPointerException; it also takes only the first match.
        InvocationNode root = ((InvocationTreeResult)answer(session.send(RequestType.INVOCATION_TREE_UPDATE, new InvocationTreeRequest(null, ThreadStatus.RUNNABLE)))).getRoot();
        assertTrue(root.getTime() > 0);
        // Thread.run calls Spinner.run
        InvocationNode run = find(find(root.getChildren(), "run").getChildren(), "run");
        assertEquals(Spinner.class.getName(), run.getMethod().getLocation().getName());
        assertTrue(find(run.getChildren(), "isPrime").getTime() > 0);

        // isPrime is called only from Spinner.run, and its first child in the hot spot tree is
        // expected to belong to Spinner; its time may not exceed the total.
        HotSpotsResult hotSpots = (HotSpotsResult)answer(session.send(RequestType.HOTSPOT_TREE_UPDATE, new HotspotTreeRequest(true, null, 0, null, ThreadStatus.ALL, null, true, false)));
        InvocationNode isPrime = find(hotSpots.getHotSpots(), "isPrime");
        assertTrue(isPrime.getTime() > 0 && isPrime.getTime() <= hotSpots.getTotalTime());
        assertEquals(Spinner.class.getName(), ((InvocationNode)isPrime.getChildren().get(0)).getMethod().getLocation().getName());
        // Recording is turned off again before the heap dump.
        answer(session.send(RequestType.SET_RECORD_CPU, new RecordingRequest(false, null)));

        // A successful dump also loads the snapshot into the session.
        HeapDumpResponse heapDump = (HeapDumpResponse)answer(session.send(RequestType.HEAP_DUMP, new HeapDumpOptions(false, true, true, false)));
        assertFalse(heapDump.isError());
        assertTrue(session.isSnapshotLoaded());
        ClassesResponse classes = (ClassesResponse)answer(session.send(RequestType.HEAP_DUMP_DATA_CLASSES, new ClassesRequest(heapDump.getId(), false)));
        long markers = 0;
        for (Iterator it = classes.getClassStats().iterator(); it.hasNext(); ) {
            HeapClassStats stats = (HeapClassStats)it.next();
            // Each class stat is mapped through its first class id to a location in the model's
            // class index, and ids without a location are skipped.
            CodeLocation location = (CodeLocation)session.getModel().getClassIndex().get(((Long)stats.getClassIds().iterator().next()).longValue());
            if (location != null && location.getName().equals(Marker.class.getName())) {
                markers = stats.getInstanceCount();
            }
        }
        // Workload.HELD keeps exactly five Marker instances reachable, so the dump must count
        // five.
        assertEquals(5, markers);

        // The first save goes to a file that already exists. The second targets a path below that
        // plain file, which cannot be created, so it must come back with status GENERAL rather
        // than an exception.
        File hprof = folder.newFile("saved.hprof");
        HprofSaveResponse saved = (HprofSaveResponse)answer(session.send(RequestType.HPROF_DUMP, new HprofDumpParameters(hprof.getPath(), true)));
        assertEquals(SaveStatus.OK, saved.getStatus());
        assertEquals(SnapshotType.HPROF, SnapshotType.detect(saved.getSavedFile()));
        saved = (HprofSaveResponse)answer(session.send(RequestType.HPROF_DUMP, new HprofDumpParameters(new File(hprof, "x.hprof").getPath(), true)));
        assertEquals(SaveStatus.GENERAL, saved.getStatus());

        answer(session.send(RequestType.RUN_GC));
        // GET_METHOD_STATISTICS is expected to be answered with an ErrorResponse at this point,
        // delivered like any other response.
        assertTrue(answer(session.send(RequestType.GET_METHOD_STATISTICS)) instanceof ErrorResponse);

        // a resumed connection sends the settings again and gets those of the last connection;
        // a request the reset connection left unanswered is given up
        session.send(RequestType.RUN_GC);
        session.resetConnection(false);
        assertFalse(session.isActive());
        Settings resumed = new Settings();
        // A new callback, so resumed.info holds only what the resumed handshake delivered.
        session.setConnectionCallback(resumed);
        session.resumeConnection();
        nextEvent(SessionEventType.CONNECTION_ESTABLISHED);
        nextEvent(SessionEventType.PARAMETERS_SET);
        // The config value that the first Settings returned, <session/>, comes back as the load
        // info of the resumed connection.
        assertEquals("<session/>", resumed.info.getData());
        assertTrue(session.isIdle());

        // the JVM exits by itself
        OutputStream stdin = process.getOutputStream();
        // The newline ends Workload's readLine, after which Workload calls System.exit(0) and the
        // session sees the connection drop.
        stdin.write('\n');
        stdin.flush();
        nextEvent(SessionEventType.CONNECTION_LOST);
        // After the lost connection the session marks the VM as dead and itself as inactive.
        assertEquals(VmState.DEAD, session.getVmState());
        assertFalse(session.isActive());
    }

    @Test
    public void terminatingShutdownEndsProfiledJvm() throws Exception {
        // Same setup as the first test, with the host given as localhost.
        ProfilingSession session = SessionFactory.connect("localhost", -1, "", new Settings(), new QueueListener(), false);
        startJvm(session.getPort());
        session.connect();
        nextEvent(SessionEventType.CONNECTION_ESTABLISHED);
        // shutdown(true) is expected to end the child JVM, which must exit with code 0 within 20
        // seconds.
        session.shutdown(true);
        assertTrue(process.waitFor(20, TimeUnit.SECONDS));
        assertEquals(0, process.exitValue());
    }

    @Test
    public void connectionFailuresAreReported() throws Exception {
        // only JVMs on this machine are profiled
        SessionFactory.connect("192.0.2.1", 8849, "", new Settings(), new QueueListener(), false).connect();
        // The address is not on this machine, so connect is expected to report UNKNOWN_HOST.
        nextEvent(SessionEventType.UNKNOWN_HOST);

        // Port 0 lets the system pick a free loopback port, and a backlog of 1 is enough for one
        // session at a time.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        ProfilingSession session = SessionFactory.connect("127.0.0.1", server.getLocalPort(), "", new Settings(), new QueueListener(), false);
        session.connect();
        Socket socket = server.accept();
        // Reads the first int the session sends, then answers with an int that the session is
        // expected to reject with WRONG_LIBRARY_VERSION.
        new DataInputStream(socket.getInputStream()).readInt();
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        out.writeInt(40);
        out.flush();
        nextEvent(SessionEventType.WRONG_LIBRARY_VERSION);
        socket.close();

        // another program that does not speak the protocol
        session = SessionFactory.connect("127.0.0.1", server.getLocalPort(), "", new Settings(), new QueueListener(), false);
        session.connect();
        // Accepting and closing at once leaves the session without any answer, which it reports as
        // INVALID_LIBRARY_VERSION_ANSWER.
        server.accept().close();
        nextEvent(SessionEventType.INVALID_LIBRARY_VERSION_ANSWER);
        server.close();
    }

    /**
     * Returns the first node in list order whose method name matches, ignoring class and
     * signature, or null if none matches.
     */
    private InvocationNode find(List nodes, String methodName) {
        for (Iterator it = nodes.iterator(); it.hasNext(); ) {
            InvocationNode node = (InvocationNode)it.next();
            if (node.getMethod().getMethodName().equals(methodName)) {
                return node;
            }
        }
        return null;
    }

    /**
     * Writes the stand-in agent as agent.jar into the temporary folder.
     */
    private File buildAgentJar() throws Exception {
        File jar = new File(folder.getRoot(), "agent.jar");
        Manifest manifest = new Manifest();
        // Manifest-Version must be set, or Manifest writes none of the main attributes and the JVM
        // finds no Premain-Class.
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        // Premain-Class serves the -javaagent option that startJvm uses; Agent-Class is for
        // loading into a JVM that is already running.
        manifest.getMainAttributes().putValue("Premain-Class", StandinAgent.class.getName());
        manifest.getMainAttributes().putValue("Agent-Class", StandinAgent.class.getName());
        JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), manifest);
        // Finds the compiled test classes through the code source of StandinAgent. This requires
        // those classes to come from a directory, and the entries of the standin package directory
        // are copied one by one.
        File classes = new File(StandinAgent.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        File[] files = new File(classes, "com/zendeno/agent/standin").listFiles();
        for (int i = 0; i < files.length; i++) {
            out.putNextEntry(new JarEntry("com/zendeno/agent/standin/" + files[i].getName()));
            FileInputStream in = new FileInputStream(files[i]);
            // Each file is read whole into a buffer of its length and then written as the entry's
            // content.
            byte[] buffer = new byte[(int)files[i].length()];
            new DataInputStream(in).readFully(buffer);
            in.close();
            out.write(buffer);
        }
        out.close();
        return jar;
    }

    /**
     * Starts the workload, with the stand-in agent on the port when the port is not negative.
     */
    private void startJvm(int port) throws Exception {
        List command = new ArrayList();
        // Uses the java binary and class path of this JVM so that the child finds Workload and the
        // test's nested classes.
        command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        if (port >= 0) {
            // The jar path goes into -javaagent, with port=<port> as the agent options.
            command.add("-javaagent:" + buildAgentJar() + "=port=" + port);
        }
        command.addAll(Arrays.asList(new String[] {"-cp", System.getProperty("java.class.path"), Workload.class.getName()}));
        // Merging stderr into stdout puts the agent's first line where it is read below.
        process = new ProcessBuilder(command).redirectErrorStream(true).start();
        if (port >= 0) {
            // Blocks until the agent prints its listening line. This checks that the agent took
            // the session's port, and it means the agent is listening before connect runs.
            assertEquals("ZendeNo> Listening on port: " + port, new BufferedReader(new InputStreamReader(process.getInputStream())).readLine());
        }
    }

    /**
     * Waits for the response to requestId and discards other events. A lost connection fails the
     * test at once, and a BACKGROUND_ERROR event that carries the response is passed over.
     */
    private Response answer(int requestId) throws InterruptedException {
        while (true) {
            SessionEvent event = nextEvent(null);
            if (event.getType() == SessionEventType.CONNECTION_LOST) {
                throw new AssertionError("connection lost");
            }
            if (event.getResponse() != null && event.getResponse().getRequestId() == requestId && event.getType() != SessionEventType.BACKGROUND_ERROR) {
                return event.getResponse();
            }
        }
    }

    /**
     * Returns the next event of the given type, or any event for null. Skipped events are dropped,
     * so waits must follow arrival order, and 60 seconds without any event fails the test.
     */
    private SessionEvent nextEvent(SessionEventType type) throws InterruptedException {
        while (true) {
            SessionEvent event = (SessionEvent)events.poll(60, TimeUnit.SECONDS);
            if (event == null) {
                throw new AssertionError("no " + type + " event");
            }
            if (type == null || event.getType() == type) {
                return event;
            }
        }
    }

    /**
     * An inner class, so it can feed the events queue of the test instance.
     */
    class QueueListener implements SessionEventListener {
        public void onCoreEvent(SessionEvent event) {
            events.add(event);
        }
    }

    /**
     * Records the handshake's LoadInfo and returns fixed settings, id 1 and config <session/>,
     * which the resumed connection gets back.
     */
    static class Settings implements ConnectionCallback {
        LoadInfo info;

        public AgentSettings handleLoadInfo(LoadInfo info) {
            this.info = info;
            Map settings = new HashMap();
            settings.put("id", "1");
            settings.put("config", "<session/>");
            return new AgentSettings(settings);
        }
    }

    /**
     * Its instances are counted in the heap dump of the child JVM.
     */
    static class Marker {
    }

    /**
     * Computes primes on the thread "worker"; exits when a line is read.
     */
    public static class Workload {
        /**
         * The static list keeps the five markers reachable for the whole life of the process.
         */
        static final List HELD = new ArrayList();

        public static void main(String[] args) throws Exception {
            for (int i = 0; i < 5; i++) {
                HELD.add(new Marker());
            }
            Thread worker = new Thread(new Spinner(), "worker");
            // As a daemon thread it does not keep the JVM alive by itself.
            worker.setDaemon(true);
            worker.start();
            // Blocks on stdin, and the first test ends the process by writing a newline.
            new BufferedReader(new InputStreamReader(System.in)).readLine();
            System.exit(0);
        }
    }

    /**
     * Loops without end over 2 to 99999 testing for primes, so the worker stays runnable and is
     * found in run or isPrime.
     */
    static class Spinner implements Runnable {
        /**
         * Counts the primes found, so every result of isPrime is used by a write.
         */
        static volatile int found;

        public void run() {
            while (true) {
                for (int i = 2; i < 100000; i++) {
                    if (isPrime(i)) {
                        found++;
                    }
                }
            }
        }

        /**
         * Trial division up to the square root. For 9, i=2 gives 4<=9 and remainder 1, then i=3
         * gives 9<=9 and remainder 0, so false. For 2 the loop never runs and the result is true.
         */
        static boolean isPrime(int n) {
            for (int i = 2; i * i <= n; i++) {
                if (n % i == 0) {
                    return false;
                }
            }
            return true;
        }
    }
}
