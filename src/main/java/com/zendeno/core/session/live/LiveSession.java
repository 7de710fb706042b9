/*
 * Runs a live profiling session: a daemon thread performs the handshake in open, then loops in
 * run, decoding each answer with read and routing it through answered to the listener. Callers
 * send requests from their own threads; each id waits in unanswered until its answer, a failed
 * write or a closing call removes it, and sync and isIdle use that map. While a heap dump is
 * loaded, its HEAP_DUMP_ requests go to a SnapshotReader, whose events return through
 * HeapDumpListener and get the session's ids via readerRequests. The socket and stream are swapped
 * under the session's lock, so a deliberate close can be told from a lost connection.
 */
package com.zendeno.core.session.live;

import com.zendeno.agent.protocol.Message;
import com.zendeno.config.filters.ClassFilter;
import com.zendeno.core.comm.RequestType;
import com.zendeno.core.comm.data.HotSpotsResult;
import com.zendeno.core.comm.data.InvocationNode;
import com.zendeno.core.comm.data.InvocationTreeResult;
import com.zendeno.core.comm.messages.ThreadDumpEvent;
import com.zendeno.core.comm.request.AgentSettings;
import com.zendeno.core.comm.request.HprofDumpParameters;
import com.zendeno.core.comm.response.ErrorResponse;
import com.zendeno.core.comm.response.HeapDumpResponse;
import com.zendeno.core.comm.response.Response;
import com.zendeno.core.engine.EngineType;
import com.zendeno.core.heap.CodeLocation;
import com.zendeno.core.heap.MethodInfo;
import com.zendeno.core.heap.StackFrame;
import com.zendeno.core.heap.TreeNodeMetrics;
import com.zendeno.core.heap.ThreadDump;
import com.zendeno.core.heap.ThreadInfo;
import com.zendeno.core.heap.ThreadStackEntry;
import com.zendeno.core.model.Feature;
import com.zendeno.core.model.LoadedModel;
import com.zendeno.core.model.ThreadSelection;
import com.zendeno.core.model.view.ThreadStatus;
import com.zendeno.core.options.ProfilingSettingsModel;
import com.zendeno.core.protocol.JpsReader;
import com.zendeno.core.protocol.results.AllocationEvent;
import com.zendeno.core.protocol.SnapshotReader;
import com.zendeno.core.protocol.SnapshotReaderFactory;
import com.zendeno.core.protocol.connection.ProfilerConnection;
import com.zendeno.core.session.ProfilingInterface;
import com.zendeno.core.session.ProfilingSession;
import com.zendeno.core.session.SessionStatus;
import com.zendeno.core.session.SettingsHandler;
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
import com.zendeno.core.session.response.BookmarkMessage;
import com.zendeno.core.session.response.Capability;
import com.zendeno.core.session.response.HprofSaveResponse;
import com.zendeno.core.session.response.LoadInfo;
import com.zendeno.core.session.response.SaveStatus;
import com.zendeno.core.session.response.SnapshotSaveResponse;
import com.zendeno.core.session.response.StatusMessage;
import com.zendeno.core.session.response.TelemetryData;
import com.zendeno.core.session.response.ThreadHistoryData;
import com.zendeno.core.session.response.VmInfo;
import com.zendeno.core.session.response.telemetry.TelemetrySeries;
import com.zendeno.core.util.data.series.ArrayTimeline;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A session with the profiling agent of a JVM on this machine, over a loopback socket. connect
 * connects on a thread of its own, retrying while the agent starts, and then reads the answers of
 * the agent on it. The session sends the protocol version, the agent answers with its version and
 * the data of its JVM and load info, which the connection callback turns into the settings sent
 * back. A request is its id, the name of its type and the data of the type; an answer is the id,
 * a kind and the data of the kind, preceded by "method" messages for the methods it names. Heap
 * dumps are written by the agent as HPROF files and read here; the HEAP_DUMP_* requests are
 * answered from the last one. Thread dumps, heap dumps, bookmarks and status texts that the agent
 * is told to send through its MBean come with id 0.
 */
public class LiveSession extends ProfilingSession implements Runnable {
    /**
     * Sent first in the handshake; the agent must answer the same number, or the connection fails
     * with WRONG_LIBRARY_VERSION.
     */
    private static final int PROTOCOL_VERSION = 41;
    /**
     * How long open keeps retrying the socket connection before it gives up with TIMED_OUT; with a
     * 200 ms pause after each refusal that is about 150 attempts.
     */
    private static final long CONNECT_TIMEOUT = 30000L;
    /**
     * Read timeout in ms during the handshake only; open resets it to 0 after the load info, so
     * the answer loop in run then blocks without a limit.
     */
    private static final int ANSWER_TIMEOUT = 10000;

    private final String host;
    private final int port;
    private final SessionEventListener listener;
    /**
     * Written by the connection thread and by callers of close, shutdown and resetConnection,
     * hence volatile.
     */
    private volatile SessionStatus status = SessionStatus.CREATED;
    private volatile VmState vmState = VmState.UNKNOWN;
    /**
     * Set when the session itself ends or gives up the connection, so the failures this causes
     * during connecting are not posted.
     */
    private volatile boolean closing;
    /**
     * Set by resumeConnection; run copies it at its start to post PARAMETERS_SET after
     * CONNECTION_ESTABLISHED.
     */
    private boolean resumed;
    /**
     * The current socket and its output stream, read and replaced only under the session's lock;
     * out stays null until the settings have been sent, so write fails before that.
     */
    private Socket socket;
    private DataOutputStream out;
    private VmInfo vmInfo;
    private long startTime;
    private int sampleInterval;
    private volatile boolean recording;
    /**
     * Holds no settings until open replaces it with one holding the settings that were sent.
     */
    private SettingsHandler settingsHandler = new SettingsHandler(null);
    /**
     * Latest telemetry decoded by readTelemetry; the heap getters read it without locking.
     */
    private volatile TelemetryData telemetry;
    /**
     * The thread dumps and the last call tree and hot spots of the session, which a saved
     * snapshot keeps
     */
    private final List dumps = Collections.synchronizedList(new ArrayList());
    /**
     * Replaced by each callTree and hotSpots answer; saveSnapshot writes whichever is current.
     */
    private volatile InvocationTreeResult callTree;
    private volatile HotSpotsResult hotSpots;
    /**
     * All threads seen in the session by thread id
     */
    private final Map threads = new HashMap();
    /**
     * The classes of the methods by class name
     */
    private final Map classes = new HashMap();
    /**
     * Request type by id of the requests not answered yet
     */
    private final Map unanswered = new HashMap();
    /**
     * Request id to type of the periodic requests still open, guarded by the lock of unanswered;
     * sendPeriodic uses it to keep at most one of each type outstanding.
     */
    private final Map periodicRequests = new HashMap();
    /**
     * Guarded by the lock of unanswered; ids start at 1, so 0 stays for KILL and for messages the
     * agent sends on its own.
     */
    private int nextRequestId = 1;
    /**
     * The reader of the last heap dump and its model, both set and cleared under the
     * readerRequests lock; a non-null heapDump is what routes HEAP_DUMP_ requests to the reader.
     */
    private SnapshotReader heapDump;
    private LoadedModel heapDumpModel;
    /**
     * Options of the last HEAP_DUMP request, used when its dump is opened; null gives both
     * optional analysis flags.
     */
    private HeapDumpOptions dumpOptions;
    /**
     * Absolute path of the last HPROF_DUMP target, used to report a failed save.
     */
    private File hprofTarget;
    /**
     * Session request id by the request id of the heap dump reader; -1 is the load of the dump
     */
    private final Map readerRequests = new HashMap();

    /**
     * @param port the port of the agent; with a negative port a free local port is chosen, on
     *             which an agent that is loaded or started for the session is to listen
     */
    public LiveSession(String host, int port, ConnectionCallback callback, SessionEventListener listener) {
        this.host = host;
        this.listener = listener;
        this.connectionCallback = callback;
        // Binding a server socket to port 0 on loopback lets the system choose a free port, which
        // is released at once so the agent can listen on it; if this fails the port stays -1 and
        // open reports NO_VALID_PORT.
        if (port < 0) {
            try {
                ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
                port = probe.getLocalPort();
                probe.close();
            } catch (IOException e) {
                port = -1;
            }
        }
        this.port = port;
    }

    public void connect() {
        status = SessionStatus.CONNECTING;
        // Cleared so that a session closed or reset earlier can connect again and report its
        // failures.
        closing = false;
        // The thread runs run, which blocks on socket reads; as a daemon it does not keep the JVM
        // alive.
        Thread thread = new Thread(this, "session_connection");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Connects and reads the answers of the agent until the connection ends.
     */
    public void run() {
        // Read once before connecting, so a resumeConnection made before this thread started
        // applies to this connection.
        boolean resuming = resumed;
        DataInputStream in;
        Socket connected = null;
        try {
            SessionEventType failure = open();
            // open stores the socket even when the handshake fails after connecting, so it is
            // fetched here to be closed.
            synchronized (this) {
                connected = socket;
            }
            if (failure != null) {
                closeSocket(connected);
                status = SessionStatus.CLOSED;
                // A failure caused by close, or by the callback declining the load info (which
                // sets closing and returns CONNECTION_LOST), is not posted.
                if (!closing) {
                    post(new SessionEvent(this, failure));
                }
                return;
            }
            in = new DataInputStream(new BufferedInputStream(connected.getInputStream()));
        } catch (IOException e) {
            // An I/O error or read timeout during the handshake is reported as a lost connection
            // unless the session was being closed.
            closeSocket();
            status = SessionStatus.CLOSED;
            if (!closing) {
                post(new SessionEvent(this, SessionEventType.CONNECTION_LOST));
            }
            return;
        }
        // Only from here can requests be written, since open has set out; isActive, isAttached and
        // isRunning now turn true.
        status = SessionStatus.INITIALIZED;
        vmState = VmState.RUNNING;
        post(new SessionEvent(this, SessionEventType.CONNECTION_ESTABLISHED));
        if (resuming) {
            post(new SessionEvent(this, SessionEventType.PARAMETERS_SET));
        }
        try {
            while (true) {
                // Each answer is an int id, a kind string and kind-specific data; read returns
                // null for method and exit messages, which answer no request and are not reported.
                int requestId = in.readInt();
                String kind = in.readUTF();
                Response response = read(kind, in);
                if (response != null) {
                    response.setRequestId(requestId);
                    // An ok answer is reported as COMMAND_PROCESSED, any other as DATA_AVAILABLE.
                    answered(response, kind.equals("ok"));
                }
            }
        } catch (IOException e) {
            // the connection was closed on purpose when it is no longer the session's
            boolean deliberate;
            synchronized (this) {
                // closeSocket clears socket before closing it, and a later open replaces it, so a
                // mismatch means this socket was closed on purpose and nothing is reported.
                deliberate = socket != connected;
            }
            closeSocket(connected);
            if (!deliberate) {
                status = SessionStatus.CLOSED;
                // Wakes callers blocked in sync, whose loop stops once status is CLOSED.
                synchronized (unanswered) {
                    unanswered.notifyAll();
                }
                // An exit message read earlier keeps the state DEAD; otherwise the JVM is counted
                // as lost.
                if (vmState != VmState.DEAD) {
                    vmState = VmState.LOST;
                }
                post(new SessionEvent(this, SessionEventType.CONNECTION_LOST));
            }
        }
    }

    /**
     * Opens the socket and exchanges versions, load info and settings.
     *
     * @return the failure, or null when connected
     */
    private SessionEventType open() throws IOException {
        InetAddress address;
        try {
            address = InetAddress.getByName(host);
        } catch (UnknownHostException e) {
            return SessionEventType.UNKNOWN_HOST;
        }
        // sessions reach profiled JVMs on this machine only
        if (!address.isLoopbackAddress()) {
            return SessionEventType.UNKNOWN_HOST;
        }
        // The constructor leaves -1 when no free port could be found.
        if (port < 0) {
            return SessionEventType.NO_VALID_PORT;
        }
        long end = System.currentTimeMillis() + CONNECT_TIMEOUT;
        Socket connected = null;
        // The agent may not be listening yet, so refused connections are retried every 200 ms
        // until the timeout passes or close sets closing.
        while (connected == null) {
            try {
                connected = new Socket(address, port);
            } catch (IOException e) {
                if (closing || System.currentTimeMillis() > end) {
                    return SessionEventType.TIMED_OUT;
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException interrupted) {
                    return SessionEventType.TIMED_OUT;
                }
            }
        }
        DataOutputStream output = new DataOutputStream(new BufferedOutputStream(connected.getOutputStream()));
        DataInputStream in = new DataInputStream(connected.getInputStream());
        // Published before the handshake so that close can end a blocked exchange by closing the
        // socket, and run can close it on failure.
        synchronized (this) {
            socket = connected;
        }
        // A timeout on the version reads as INVALID_LIBRARY_VERSION_ANSWER; a timeout on a later
        // field propagates as an IOException that run reports as CONNECTION_LOST.
        connected.setSoTimeout(ANSWER_TIMEOUT);
        output.writeInt(PROTOCOL_VERSION);
        output.flush();
        int version;
        try {
            version = in.readInt();
        } catch (IOException e) {
            return SessionEventType.INVALID_LIBRARY_VERSION_ANSWER;
        }
        if (version != PROTOCOL_VERSION) {
            return SessionEventType.WRONG_LIBRARY_VERSION;
        }
        // After the version come two strings for VmInfo, the start time, the sample interval and
        // the load info as length-prefixed UTF-8, which may exceed the writeUTF limit.
        vmInfo = new VmInfo(in.readUTF(), in.readUTF());
        startTime = in.readLong();
        sampleInterval = in.readInt();
        LoadInfo loadInfo = new LoadInfo(readText(in));
        connected.setSoTimeout(0);
        // Without a callback an empty settings map is sent.
        AgentSettings settings = connectionCallback != null ? connectionCallback.handleLoadInfo(loadInfo) : new AgentSettings(new HashMap());
        if (settings == null) {
            // the callback gives the connection up
            closing = true;
            return SessionEventType.CONNECTION_LOST;
        }
        Map values = settings.getSettings();
        // Settings go out as a count, then each key by writeUTF and its value by writeText, since
        // values may be longer than writeUTF allows.
        output.writeInt(values.size());
        for (Iterator it = values.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry)it.next();
            output.writeUTF(String.valueOf(entry.getKey()));
            writeText(output, String.valueOf(entry.getValue()));
        }
        output.flush();
        settingsHandler = new SettingsHandler(settings);
        synchronized (this) {
            // out is published only after the settings are flushed, so requests from other threads
            // cannot interleave with them.
            out = output;
        }
        return null;
    }

    private Response read(String kind, DataInputStream in) throws IOException {
        // Registers a MethodInfo under its id so later trees and dumps can resolve it; a class's
        // CodeLocation is created on first sight, numbered by how many classes came before, and
        // its parent method id (0 meaning none) comes from that first message only.
        if (kind.equals("method")) {
            Long methodId = Long.valueOf(in.readInt());
            String className = in.readUTF();
            String methodName = in.readUTF();
            String signature = in.readUTF();
            int parentMethodId = in.readInt();
            CodeLocation location = (CodeLocation)classes.get(className);
            if (location == null) {
                location = new CodeLocation(classes.size(), className);
                location.setParentMethodId(parentMethodId == 0 ? null : Long.valueOf(parentMethodId));
                classes.put(className, location);
            }
            sessionData.getMethodInfos().put(methodId, new MethodInfo(methodId, methodName, signature, location));
            return null;
        } else if (kind.equals("exit")) {
            // Announces the JVM's exit; the end of the connection that follows then leaves the
            // state DEAD rather than LOST.
            vmState = VmState.DEAD;
            return null;
        } else if (kind.equals("ok")) {
            return new Response();
        } else if (kind.equals("error")) {
            return new ErrorResponse(in.readUTF(), null, null);
        } else if (kind.equals("telemetry")) {
            return readTelemetry(in);
        } else if (kind.equals("threadDump")) {
            // A dump is its time, then per thread an id and frames of a method id and a short;
            // each dump is kept for saveSnapshot and reported on its own.
            long time = in.readLong();
            List entries = new ArrayList();
            for (int count = in.readInt(); count > 0; count--) {
                Long threadId = Long.valueOf(in.readLong());
                List frames = new ArrayList();
                for (int frameCount = in.readInt(); frameCount > 0; frameCount--) {
                    int methodId = in.readInt();
                    frames.add(new StackFrame(methodId, in.readShort()));
                }
                entries.add(new ThreadStackEntry(threadId, frames));
            }
            ThreadDump dump = new ThreadDump(time, entries);
            dumps.add(dump);
            return new ThreadDumpEvent(Collections.singletonList(dump));
        } else if (kind.equals("threadHistory")) {
            return ThreadHistoryData.read(in);
        } else if (kind.equals("callTree")) {
            // The last tree and hot spots are remembered for saveSnapshot as well as returned.
            return callTree = new InvocationTreeResult(readNode(in));
        } else if (kind.equals("hotSpots")) {
            long totalTime = in.readLong();
            List hotSpots = new ArrayList();
            for (int count = in.readInt(); count > 0; count--) {
                hotSpots.add(readNode(in));
            }
            return this.hotSpots = new HotSpotsResult(hotSpots, totalTime);
        } else if (kind.equals("hprof")) {
            // The agent has written the HPROF file at this path, so it is reported as both the
            // requested and the saved file.
            File file = new File(in.readUTF());
            return new HprofSaveResponse(SaveStatus.OK, file, file, null);
        } else if (kind.equals("status")) {
            return new StatusMessage(in.readUTF());
        } else if (kind.equals("bookmark")) {
            return new BookmarkMessage(in.readUTF());
        } else if (kind.equals("allocations")) {
            // The root has neither method nor class and carries the totals read first; its
            // children are read recursively into it.
            TreeNodeMetrics totals = new TreeNodeMetrics(null, null, in.readLong(), in.readInt());
            readAllocations(in, totals);
            return new AllocationEvent(totals.getChildren(), totals);
        }
        // Any other kind leaves the stream unparseable, so the exception ends the loop in run and
        // the connection is reported lost.
        throw new IOException("Unknown answer of the profiling agent: " + kind);
    }

    private TelemetryData readTelemetry(DataInputStream in) throws IOException {
        // Sample times come as offsets, then lines naming their series, their own name and one
        // value per offset, then the live threads.
        int[] offsets = new int[in.readInt()];
        for (int i = 0; i < offsets.length; i++) {
            offsets[i] = in.readInt();
        }
        TelemetrySeries heapSeries = new TelemetrySeries();
        TelemetrySeries threadSeries = new TelemetrySeries();
        TelemetrySeries classSeries = new TelemetrySeries();
        TelemetrySeries gcSeries = new TelemetrySeries();
        List seriesNames = Arrays.asList(new String[] {"heap", "threads", "classes", "gc"});
        TelemetrySeries[] series = {heapSeries, threadSeries, classSeries, gcSeries};
        for (int lines = in.readInt(); lines > 0; lines--) {
            int index = seriesNames.indexOf(in.readUTF());
            String name = in.readUTF();
            // Each line has exactly one value per offset; for example 3 offsets mean 3 longs per
            // line.
            long[] values = new long[offsets.length];
            for (int i = 0; i < values.length; i++) {
                values[i] = in.readLong();
            }
            series[index].addLine(name, values);
        }
        Map live = new HashMap();
        for (int count = in.readInt(); count > 0; count--) {
            Long threadId = Long.valueOf(in.readLong());
            String name = in.readUTF();
            live.put(threadId, new ThreadInfo(threadId, name, 0, in.readUTF()));
        }
        Map all;
        synchronized (threads) {
            // threads keeps every thread seen so far, so all also holds ended threads; it is
            // copied under the lock so later merges do not change this telemetry.
            threads.putAll(live);
            all = new HashMap(threads);
        }
        telemetry = new TelemetryData(new ArrayTimeline(offsets), live, all, gcSeries, classSeries, heapSeries, threadSeries, null);
        return telemetry;
    }

    private InvocationNode readNode(DataInputStream in) throws IOException {
        // Reads depth first: method id, time, count, then the number of children and each child in
        // the same form; a negative method id gives a node without a method.
        int methodId = in.readInt();
        long time = in.readLong();
        int count = in.readInt();
        List children = new ArrayList();
        for (int childCount = in.readInt(); childCount > 0; childCount--) {
            children.add(readNode(in));
        }
        MethodInfo method = methodId < 0 ? null : (MethodInfo)sessionData.getMethodInfos().get(Long.valueOf(methodId));
        return new InvocationNode(method, time, count, children);
    }

    /**
     * Reads the children of an allocation tree node: their number, then of each the method id
     * (-1 for allocations without a recorded call stack), the allocated class (empty for a
     * method), size, count and children.
     */
    private void readAllocations(DataInputStream in, TreeNodeMetrics parent) throws IOException {
        for (int childCount = in.readInt(); childCount > 0; childCount--) {
            int methodId = in.readInt();
            String className = in.readUTF();
            MethodInfo method = methodId < 0 ? MethodInfo.UNRECORDED : (MethodInfo)sessionData.getMethodInfos().get(Long.valueOf(methodId));
            // A non-empty class name makes the node an allocated class rather than a method; its
            // own children are read before it is added, so each children list keeps stream order.
            TreeNodeMetrics child = className.length() > 0 ? new TreeNodeMetrics(null, className, in.readLong(), in.readInt())
                    : new TreeNodeMetrics(method, null, in.readLong(), in.readInt());
            readAllocations(in, child);
            parent.getChildren().add(child);
        }
    }

    /**
     * Reports the answer of the agent; the written heap dump of a HEAP_DUMP request is loaded
     * first, and its load answers the request.
     */
    private void answered(Response response, boolean processed) {
        RequestType type;
        synchronized (unanswered) {
            // The type is looked up before the request is finished, so answers to HEAP_DUMP and
            // HPROF_DUMP can be told apart.
            type = (RequestType)unanswered.get(Integer.valueOf(response.getRequestId()));
        }
        // a heap dump with id 0 was asked for through the agent's MBean, and is loaded as if asked here
        if ((type == RequestType.HEAP_DUMP || response.getRequestId() == 0) && response instanceof HprofSaveResponse) {
            // The request stays open while the dump loads; onHeapDumpEvent finishes it with the
            // load's answer, so sync and hasPendingDump cover the load too.
            openHeapDump(response.getRequestId(), ((HprofSaveResponse)response).getSavedFile());
        } else if (type == RequestType.HEAP_DUMP && response instanceof ErrorResponse) {
            failHeapDump(response.getRequestId(), (ErrorResponse)response);
        } else if (type == RequestType.HPROF_DUMP && response instanceof ErrorResponse) {
            // A failed HPROF save becomes an HprofSaveResponse with GENERAL status, the target
            // file and the agent's message as an IOException, the same response type as on
            // success.
            HprofSaveResponse failed = new HprofSaveResponse(SaveStatus.GENERAL, hprofTarget, null, new IOException(((ErrorResponse)response).getMessage()));
            failed.setRequestId(response.getRequestId());
            finish(response.getRequestId());
            post(new SessionEvent(this, SessionEventType.DATA_AVAILABLE, failed));
        } else {
            // Everything else, including an error to any other request type, finishes the request
            // and is passed on.
            finish(response.getRequestId());
            post(new SessionEvent(this, processed ? SessionEventType.COMMAND_PROCESSED : SessionEventType.DATA_AVAILABLE, response));
        }
    }

    private void openHeapDump(int requestId, File file) {
        // The previous reader is shut down first; its later events are dropped by onHeapDumpEvent
        // because their source no longer matches heapDump.
        closeHeapDump();
        // the analysis of a snapshot opened with its default options
        int flags = 31;
        // Without options both extra flags are set, otherwise each follows its option; for example
        // retained sizes without removing unreferenced objects gives 31 | 64 = 95.
        if (dumpOptions == null || dumpOptions.isRemoveUnreferenced()) {
            flags |= 32;
        }
        if (dumpOptions == null || dumpOptions.isRetainedSizes()) {
            flags |= 64;
        }
        synchronized (readerRequests) {
            // Requests still waiting on the old reader can no longer be answered, so they are
            // finished rather than left blocking sync and isIdle.
            for (Iterator it = readerRequests.values().iterator(); it.hasNext(); ) {
                finish(((Integer)it.next()).intValue());
            }
            readerRequests.clear();
            // The load's answer is mapped to the HEAP_DUMP request, so it finishes that request.
            readerRequests.put(Integer.valueOf(-1), Integer.valueOf(requestId));
            heapDumpModel = new LoadedModel(null, null);
            // Created under the lock so that send and onHeapDumpEvent never see a reader without
            // its mapping and model.
            heapDump = SnapshotReaderFactory.create(new HeapDumpListener(this), false, file, flags, heapDumpModel, null, dumpOptions, true, EngineType.NONE, null);
        }
        // When no reader could be created, the request is failed as if the load had failed.
        if (heapDump == null) {
            failHeapDump(requestId, new ErrorResponse("The heap dump of the profiled JVM could not be read.", null, null));
        } else {
            heapDump.start();
        }
    }

    /**
     * Passes an event of the heap dump reader on with the id of the session's request; events of
     * the reader of an earlier heap dump are dropped.
     */
    void onHeapDumpEvent(SessionEvent event) {
        Integer requestId;
        synchronized (readerRequests) {
            // Events whose source is not the current reader belong to an earlier dump.
            if (event.getSource() != heapDump) {
                return;
            }
            requestId = (Integer)readerRequests.get(Integer.valueOf(event.getRequestId()));
        }
        if (requestId == null) {
            post(event);
        } else if (event.getType() == SessionEventType.PROGRESS_INFO) {
            // Progress is re-issued with the session's request id so the listener can match it to
            // its request.
            post(new SessionEvent(this, requestId.intValue(), event.getProgressInfo(), event.getPercent(), event.getDetail()));
        } else if (event.getType() == SessionEventType.UNRECOVERABLE_ERROR) {
            closeHeapDump();
            // A failure drops the reader, so later HEAP_DUMP_ requests go to the agent again.
            failHeapDump(requestId.intValue(), (ErrorResponse)event.getResponse());
        } else {
            // The reader's id is replaced with the session's, and the request is finished before
            // the answer is posted.
            event.getResponse().setRequestId(requestId.intValue());
            finish(requestId.intValue());
            post(new SessionEvent(this, event.getType(), event.getResponse()));
        }
    }

    /**
     * Reports the error and answers the heap dump request with an error.
     */
    private void failHeapDump(int requestId, ErrorResponse error) {
        finish(requestId);
        post(new SessionEvent(this, SessionEventType.BACKGROUND_ERROR, error));
        // Carries the reader's exception if there is one, otherwise the message wrapped as an
        // IOException, so the response always holds an exception.
        HeapDumpResponse response = new HeapDumpResponse(error.getError() != null ? error.getError() : new IOException(error.getMessage()));
        response.setRequestId(requestId);
        post(new SessionEvent(this, SessionEventType.DATA_AVAILABLE, response));
    }

    private void closeHeapDump() {
        SnapshotReader reader;
        // The reader is taken and cleared under the lock but shut down outside it, so a slow
        // shutdown does not block send or onHeapDumpEvent.
        synchronized (readerRequests) {
            reader = heapDump;
            heapDump = null;
        }
        if (reader != null) {
            try {
                reader.shutdown(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void post(SessionEvent event) {
        try {
            // Listener exceptions are printed and swallowed so they cannot end the read loop on
            // the connection thread.
            listener.onCoreEvent(event);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private void finish(int requestId) {
        synchronized (unanswered) {
            // Removes the id from both maps and wakes sync; removing from periodicRequests lets
            // sendPeriodic send that type again, and unknown ids such as 0 change nothing.
            unanswered.remove(Integer.valueOf(requestId));
            periodicRequests.remove(Integer.valueOf(requestId));
            unanswered.notifyAll();
        }
    }

    public int send(RequestType type, Message message) {
        int requestId;
        synchronized (unanswered) {
            // Ids come from one counter under this lock, so each is unique; it is registered
            // before the write, so no answer can arrive for an unknown request.
            requestId = nextRequestId++;
            unanswered.put(Integer.valueOf(requestId), type);
        }
        send(requestId, type, message);
        return requestId;
    }

    private void send(int requestId, RequestType type, Message message) {
        synchronized (readerRequests) {
            // While a dump is loaded, its HEAP_DUMP_ requests are answered by the reader; the
            // reader's id is mapped to this one so the answer can be relabelled.
            if (heapDump != null && type.name().startsWith("HEAP_DUMP_")) {
                readerRequests.put(Integer.valueOf(heapDump.request(type, message)), Integer.valueOf(requestId));
                return;
            }
        }
        // HEAP_DUMP options are kept for opening the dump when it arrives, and the recording flag
        // follows SET_RECORD_CPU as soon as it is sent.
        if (type == RequestType.HEAP_DUMP) {
            dumpOptions = (HeapDumpOptions)message;
        } else if (type == RequestType.SET_RECORD_CPU) {
            recording = ((RecordingRequest)message).isEnabled();
        }
        // A request that could not be written is finished at once, so it never blocks sync; no
        // answer is posted for it.
        if (!write(requestId, type, message)) {
            finish(requestId);
        }
    }

    /**
     * Writes a request with the data the agent reads for its type.
     *
     * @return false if the session is not connected
     */
    private boolean write(int requestId, RequestType type, Message message) {
        DataOutputStream output;
        synchronized (this) {
            output = out;
        }
        // out is null before the handshake ends and after the socket is closed.
        if (output == null) {
            return false;
        }
        // not under the lock of the session, so that a blocked write can be ended by closing the socket
        synchronized (output) {
            try {
                // Holding the stream's lock keeps the frames of requests from different threads
                // from interleaving.
                write(output, requestId, type, message);
                output.flush();
                return true;
            } catch (IOException e) {
                return false;
            }
        }
    }

    private void write(DataOutputStream out, int requestId, RequestType type, Message message) throws IOException {
        // Each frame is the id and type name, then type-specific data; other types, such as KILL
        // and TELEMETRY_DATA, carry none, so they may be sent with a null message.
        out.writeInt(requestId);
        out.writeUTF(type.name());
        if (type == RequestType.THREAD_DUMP) {
            out.writeBoolean(((ThreadDumpRequest)message).isWithMonitors());
        } else if (type == RequestType.SET_RECORD_CPU || type == RequestType.SET_RECORD_ALLOC) {
            out.writeBoolean(((RecordingRequest)message).isEnabled());
        } else if (type == RequestType.INVOCATION_TREE_UPDATE) {
            InvocationTreeRequest request = (InvocationTreeRequest)message;
            writeThreads(out, request.getThreadSelection(), request.getThreadStatus());
        } else if (type == RequestType.HOTSPOT_TREE_UPDATE) {
            HotspotTreeRequest request = (HotspotTreeRequest)message;
            writeThreads(out, request.getThreadSelection(), request.getThreadStatus());
            ClassFilter filter = request.getClassFilter();
            // Without a class filter the agent gets EXCLUSIVE with an empty pattern.
            out.writeUTF(filter == null ? "EXCLUSIVE" : filter.getType().name());
            out.writeUTF(filter == null ? "" : filter.getPattern());
        } else if (type == RequestType.HEAP_DUMP) {
            // Only the temporary name is reserved: the empty file is deleted for the agent to
            // write to, and deleteOnExit removes the dump at that path when this JVM exits.
            File file = File.createTempFile("zendeno_heapdump", ".hprof");
            file.delete();
            file.deleteOnExit();
            out.writeUTF(file.getPath());
            out.writeBoolean(((HeapDumpOptions)message).isRemoveUnreferenced());
        } else if (type == RequestType.HPROF_DUMP) {
            HprofDumpParameters parameters = (HprofDumpParameters)message;
            // Stored absolute so a failure response in answered names the same file the agent was
            // told.
            hprofTarget = new File(parameters.getPath()).getAbsoluteFile();
            out.writeUTF(hprofTarget.getPath());
            out.writeBoolean(parameters.isLiveObjects());
        }
    }

    private static void writeThreads(DataOutputStream out, ThreadSelection selection, ThreadStatus threadStatus) throws IOException {
        // -1 stands for all threads when no single thread is selected, and a missing status is
        // sent as ALL.
        out.writeLong(selection == null || selection.getThread() == null ? -1 : selection.getThread().getThreadId().longValue());
        out.writeUTF(threadStatus == null ? ThreadStatus.ALL.name() : threadStatus.name());
    }

    public void sendPeriodic(RequestType type, Message message) {
        int requestId;
        synchronized (unanswered) {
            // A periodic request of a type already outstanding is dropped until the earlier one is
            // finished or flushPending clears the set.
            if (periodicRequests.containsValue(type)) {
                return;
            }
            requestId = nextRequestId++;
            unanswered.put(Integer.valueOf(requestId), type);
            periodicRequests.put(Integer.valueOf(requestId), type);
        }
        send(requestId, type, message);
    }

    /**
     * Requests are written at once, so nothing is held back.
     */
    public void flush() {
    }

    public void flushPending() {
        synchronized (unanswered) {
            // Only forgets which periodic requests are outstanding, so new ones of the same types
            // can be sent; their answers are still handled.
            periodicRequests.clear();
        }
    }

    public void sync() {
        synchronized (unanswered) {
            // Returns when every request is finished, the session is closed, or the thread is
            // interrupted; finish, run, close, shutdown and resetConnection notify.
            while (!unanswered.isEmpty() && status != SessionStatus.CLOSED) {
                try {
                    unanswered.wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    private void closeSocket() {
        Socket connected;
        synchronized (this) {
            connected = socket;
        }
        closeSocket(connected);
    }

    /**
     * Closes a socket of the session; if it is the current one, the session has none after.
     */
    private void closeSocket(Socket connected) {
        synchronized (this) {
            // Only the current socket clears out and socket; an older one is just closed, so a
            // late close of an earlier connection cannot detach a newer one.
            if (connected == socket) {
                out = null;
                socket = null;
            }
        }
        if (connected != null) {
            try {
                connected.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Stops connecting; a connected session is ended with shutdown.
     */
    public void close() {
        // Before the handshake completes, closing the socket ends a connect attempt or handshake,
        // and closing stops the retry loop and keeps run from posting a failure.
        if (status != SessionStatus.INITIALIZED) {
            closing = true;
            closeSocket();
            status = SessionStatus.CLOSED;
            synchronized (unanswered) {
                unanswered.notifyAll();
            }
        }
    }

    public void shutdown(boolean terminate) throws IOException, InterruptedException {
        if (terminate) {
            // KILL goes out with id 0 while out is still set; if the session is not connected it
            // is simply not sent.
            write(0, RequestType.KILL, null);
        }
        closing = true;
        // closeSocket clears socket, so run treats the end of its stream as deliberate and posts
        // no event.
        closeSocket();
        closeHeapDump();
        status = SessionStatus.CLOSED;
        synchronized (unanswered) {
            // Pending requests are dropped unanswered, so sync waiters return at once.
            unanswered.clear();
            unanswered.notifyAll();
        }
    }

    /**
     * Saves the data of the session and its heap dump as a ZendeNo snapshot (JpsReader); the save
     * is answered with a SnapshotSaveResponse.
     */
    public boolean saveSnapshot(File file, ProfilingSettingsModel settings) {
        // the telemetry up to now, which the session otherwise gets only while it is shown
        send(RequestType.TELEMETRY_DATA, null);
        // Waits for the telemetry answer and any other open request; on a closed session sync
        // returns at once and the stored telemetry is written.
        sync();
        // A dump still loading is left out.
        File heapFile = isSnapshotLoaded() ? getHeapDumpFile() : null;
        try {
            // The thread dumps are copied so the connection thread can keep adding while the file
            // is written.
            JpsReader.write(file, this, new ArrayList(dumps), callTree, hotSpots, heapFile);
            // Success is posted without a request id; a failure is only printed and shown by the
            // return value.
            post(new SessionEvent(this, SessionEventType.DATA_AVAILABLE, new SnapshotSaveResponse(SaveStatus.OK, file, null)));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private File getHeapDumpFile() {
        synchronized (readerRequests) {
            return heapDump == null ? null : heapDump.getSnapshot().getFile();
        }
    }

    public int getPort() {
        return port;
    }

    public boolean isSocketBased() {
        return true;
    }

    public boolean isActive() {
        // isActive and isAttached both mean the handshake completed and the connection has not
        // ended; isRunning also needs the JVM not to have exited.
        return status == SessionStatus.INITIALIZED;
    }

    public boolean isRunning() {
        return status == SessionStatus.INITIALIZED && vmState == VmState.RUNNING;
    }

    public boolean isIdle() {
        synchronized (unanswered) {
            return unanswered.isEmpty();
        }
    }

    public boolean isAttached() {
        return status == SessionStatus.INITIALIZED;
    }

    public SessionStatus getStatus() {
        return status;
    }

    public ProfilingInterface getState() {
        return ProfilingInterface.JVMTI11;
    }

    public VmState getVmState() {
        return vmState;
    }

    public VmInfo getVmInfo() {
        return vmInfo;
    }

    public List getCapabilities() {
        return Arrays.asList(new Capability[] {new Capability(Feature.CPU_RECORDING), new Capability(Feature.HEAP_DUMP)});
    }

    public File getSnapshotFile() {
        return null;
    }

    /**
     * Whether a heap dump has been taken and loaded.
     */
    public boolean isSnapshotLoaded() {
        boolean taken;
        synchronized (readerRequests) {
            taken = heapDump != null;
        }
        // A reader exists and no HEAP_DUMP request is open, which means its load has answered.
        return taken && !hasPendingDump();
    }

    public LoadedModel getModel() {
        synchronized (readerRequests) {
            return heapDumpModel;
        }
    }

    public TelemetryData getTelemetryData() {
        return telemetry;
    }

    public long getHeapMax() {
        // Heap series lines are indexed in the order the agent sent them; index 2 is read as the
        // maximum and getHeapCommitted reads index 1.
        return getLastValue(2);
    }

    public long getHeapCommitted() {
        return getLastValue(1);
    }

    private long getLastValue(int heapLine) {
        TelemetryData data = telemetry;
        // 0 is returned before any telemetry, when the series has too few lines or when the line
        // has no values; for example with only two heap lines getHeapMax gives 0.
        if (data == null || data.getHeapSeries().getLineCount() <= heapLine) {
            return 0;
        }
        long[] values = data.getHeapSeries().getValues(heapLine);
        return values.length == 0 ? 0 : values[values.length - 1];
    }

    /**
     * The latest heap values by name (Used, Committed, Maximum).
     */
    public Map getHeapStatistics() {
        Map statistics = new HashMap();
        TelemetryData data = telemetry;
        // Keyed by the line names the agent sent; empty until the first telemetry answer.
        for (int line = 0; data != null && line < data.getHeapSeries().getLineCount(); line++) {
            statistics.put(data.getHeapSeries().getName(line), Long.valueOf(getLastValue(line)));
        }
        return statistics;
    }

    public long getTimestamp() {
        return startTime * 1000;
    }

    public long getCounter() {
        return 0;
    }

    public int getRecordedCount() {
        return 0;
    }

    public boolean isRecordingActive() {
        return recording;
    }

    public boolean hasPendingDump() {
        synchronized (unanswered) {
            // True from a HEAP_DUMP request until its dump has been loaded or has failed.
            return unanswered.containsValue(RequestType.HEAP_DUMP);
        }
    }

    public SettingsHandler getSettingsHandler() {
        return settingsHandler;
    }

    public long getSampleInterval() {
        return sampleInterval;
    }

    /**
     * Closes the connection; the agent keeps running and waits for the session to resume.
     */
    public void resetConnection(boolean terminate) {
        if (terminate) {
            write(0, RequestType.KILL, null);
        }
        // Unlike shutdown, the heap dump reader is kept and status returns to CREATED, so
        // resumeConnection can connect again; connect clears closing.
        closing = true;
        closeSocket();
        status = SessionStatus.CREATED;
        synchronized (unanswered) {
            unanswered.clear();
            periodicRequests.clear();
            unanswered.notifyAll();
        }
    }

    /**
     * Connects again and sends the settings that the connection callback gives; PARAMETERS_SET
     * follows CONNECTION_ESTABLISHED.
     */
    public void resumeConnection() {
        // run reads this flag when it starts, so it is set before connect starts the thread.
        resumed = true;
        connect();
    }

    public ProfilerConnection getConnection() {
        return null;
    }

    public int getAttachTarget() {
        return port;
    }

    /**
     * Text that may be longer than writeUTF allows: length and UTF-8 bytes.
     */
    private static void writeText(DataOutputStream out, String text) throws IOException {
        // Counterpart of readText: an int byte count, then the bytes; for example "é" goes out as
        // length 2 and two bytes.
        byte[] bytes = text.getBytes("UTF-8");
        out.writeInt(bytes.length);
        out.write(bytes);
    }

    private static String readText(DataInputStream in) throws IOException {
        // The length comes from the stream; readFully blocks until all bytes arrive or throws at
        // the end of the stream.
        byte[] bytes = new byte[in.readInt()];
        in.readFully(bytes);
        return new String(bytes, "UTF-8");
    }

    /**
     * Takes the events of the heap dump reader.
     */
    static class HeapDumpListener implements SessionEventListener {
        private final LiveSession session;

        HeapDumpListener(LiveSession session) {
            this.session = session;
        }

        /**
         * Every event is forwarded; the session decides by its source whether it still applies.
         */
        public void onCoreEvent(SessionEvent event) {
            session.onHeapDumpEvent(event);
        }
    }
}
