/*
 * Writes a live session to a file made of sections in a fixed order: header and version, VM name
 * and timestamp, classes, methods, telemetry, thread dumps, call tree, hot spots and an optional
 * heap dump. load reads them back in exactly the order write produces them, so a change to either
 * must be matched in the other. load keeps the sections other than the heap in fields, and answer
 * serves the matching request types from them. The heap dump, if present, is copied into heapFile,
 * which the superclass constructor receives as the HPROF file, so the superclass load analyses it.
 * Other requests go to that analysis, and close deletes the copy.
 */
package com.zendeno.core.protocol;

import com.zendeno.agent.protocol.Message;
import com.zendeno.agent.protocol.MessageInput;
import com.zendeno.agent.protocol.MessageOutput;
import com.zendeno.core.comm.RequestType;
import com.zendeno.core.comm.data.HotSpotsResult;
import com.zendeno.core.comm.data.InvocationNode;
import com.zendeno.core.comm.data.InvocationTreeResult;
import com.zendeno.core.comm.messages.ThreadDumpEvent;
import com.zendeno.core.comm.response.HeapDumpResponse;
import com.zendeno.core.comm.response.Response;
import com.zendeno.core.engine.EngineType;
import com.zendeno.core.heap.CodeLocation;
import com.zendeno.core.heap.MethodInfo;
import com.zendeno.core.heap.StackFrame;
import com.zendeno.core.heap.ThreadDump;
import com.zendeno.core.heap.ThreadInfo;
import com.zendeno.core.heap.ThreadStackEntry;
import com.zendeno.core.model.LoadedModel;
import com.zendeno.core.session.ProfilingSession;
import com.zendeno.core.session.SnapshotType;
import com.zendeno.core.session.event.SessionEventListener;
import com.zendeno.core.session.message.heap.HeapDumpOptions;
import com.zendeno.core.session.response.TelemetryData;
import com.zendeno.core.session.response.VmInfo;
import com.zendeno.core.session.response.telemetry.TelemetrySeries;
import com.zendeno.core.util.collection.map.AllocationTracker;
import com.zendeno.core.util.collection.map.HeapContext;
import com.zendeno.core.util.data.series.ArrayTimeline;
import com.zendeno.core.util.io.IoUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reader of a ZendeNo snapshot (.jps), the data of a live session that write saves: the JVM, the
 * methods with their classes, the telemetry, the thread dumps, the last call tree and hot spots
 * the session got, and the HPROF heap dump of the session if one was taken. Each kind of request
 * is answered with what the session got for it; the requests of the heap walker are answered by
 * the heap dump, which is copied to a temporary file and analysed as an HPROF snapshot.
 */
public class JpsReader extends HeapDumpReader {
    /**
     * Written right after the header; load rejects a file with any other value here.
     */
    private static final int VERSION = 1;

    /**
     * The snapshot file itself; the superclass's own file field holds heapFile instead.
     */
    private final File file;
    /**
     * Destination of the copied heap dump section; close deletes it.
     */
    private final File heapFile;
    /**
     * Set by load; answer and load only use the superclass's heap analysis when it is true.
     */
    private boolean withHeap;
    /**
     * Volatile, so a thread calling the getters sees the values load wrote.
     */
    private volatile VmInfo vmInfo;
    private volatile long timestamp;
    private volatile TelemetryData telemetry;
    /**
     * These four stay null until load has run.
     */
    private List dumps;
    private InvocationNode callTree;
    private List hotSpots;
    private long hotSpotsTime;

    public JpsReader(SessionEventListener listener, File file, File heapFile, int flags, LoadedModel model, HeapDumpOptions options, boolean background, EngineType engineType, File mappingFile) {
        super(listener, heapFile, SnapshotType.HPROF, false, flags, model, options, background, engineType, mappingFile);
        this.file = file;
        this.heapFile = heapFile;
    }

    protected Response load() throws IOException {
        MessageInput in = new MessageInput(new BufferedInputStream(new FileInputStream(file)));
        try {
            // The header string that write puts first is read past; only the version that follows
            // is checked.
            in.readUTF();
            if (in.readInt() != VERSION) {
                throw new IOException("The snapshot " + file + " has a format of another version.");
            }
            // Java evaluates arguments left to right, so the first string read is the Java version
            // and the second the VM name, the order write uses.
            vmInfo = new VmInfo(in.readUTF(), in.readUTF());
            timestamp = in.readLong();
            // Class ids map to locations, so that each method read next can resolve its class.
            HeapContext classes = new AllocationTracker();
            for (int count = in.readInt(); count > 0; count--) {
                long id = in.readLong();
                classes.put(id, new CodeLocation(id, in.readUTF()));
            }
            // Methods are registered in the session data by id, which readNode later uses to turn
            // stored method ids back into MethodInfo objects.
            Map methods = getSessionData().getMethodInfos();
            for (int count = in.readInt(); count > 0; count--) {
                MethodInfo method = new MethodInfo().readFrom(in, classes);
                methods.put(method.getId(), method);
            }
            telemetry = readTelemetry(in);
            // Each dump is its time, then for each thread its id and frames, where a frame is a
            // method id and a short line number.
            dumps = new ArrayList();
            for (int count = in.readInt(); count > 0; count--) {
                long time = in.readLong();
                List entries = new ArrayList();
                for (int threads = in.readInt(); threads > 0; threads--) {
                    Long threadId = Long.valueOf(in.readLong());
                    List frames = new ArrayList();
                    for (int frameCount = in.readInt(); frameCount > 0; frameCount--) {
                        frames.add(new StackFrame(in.readLong(), in.readShort()));
                    }
                    entries.add(new ThreadStackEntry(threadId, frames));
                }
                dumps.add(new ThreadDump(time, entries));
            }
            // A root is always present, because write stores an empty root when the session had no
            // call tree.
            callTree = readNode(in, methods);
            hotSpotsTime = in.readLong();
            hotSpots = new ArrayList();
            for (int count = in.readInt(); count > 0; count--) {
                hotSpots.add(readNode(in, methods));
            }
            // The heap dump is the last section, so what is copied from here on is the HPROF data.
            withHeap = in.readBoolean();
            if (withHeap) {
                OutputStream out = new FileOutputStream(heapFile);
                try {
                    IoUtil.copy(in, out);
                } finally {
                    out.close();
                }
            }
        } finally {
            in.close();
        }
        // Without a heap the superclass analysis is never created, which is why answer guards its
        // fallback with withHeap.
        return withHeap ? super.load() : new HeapDumpResponse();
    }

    protected Response answer(RequestType type, Message message) throws IOException {
        // Thread descriptions are answered with the same TelemetryData, since it carries the
        // thread maps read by readTelemetry.
        if (type == RequestType.TELEMETRY_DATA || type == RequestType.THREAD_DESCRIPTIONS) {
            return telemetry;
        } else if (type == RequestType.THREAD_DUMP) {
            return new ThreadDumpEvent(dumps);
        } else if (type == RequestType.INVOCATION_TREE_UPDATE) {
            return new InvocationTreeResult(callTree);
        } else if (type == RequestType.HOTSPOT_TREE_UPDATE) {
            return new HotSpotsResult(hotSpots, hotSpotsTime);
        }
        // Requests of any other type go to the heap analysis, or get null when the file had no
        // heap.
        return withHeap ? super.answer(type, message) : null;
    }

    /**
     * The heap dump is removed with the snapshot's analysis.
     */
    protected void close() throws IOException {
        // The analysis is disposed before the file it was read from is deleted; the delete also
        // runs when no heap was copied.
        super.close();
        heapFile.delete();
    }

    /**
     * Reports the snapshot file and type, not the HPROF copy the superclass was built with.
     */
    public SnapshotData getSnapshot() {
        return new SnapshotData(file, SnapshotType.JPS);
    }

    public TelemetryData getTelemetryData() {
        return telemetry;
    }

    public VmInfo getVmInfo() {
        return vmInfo;
    }

    public long getTimestamp() {
        return timestamp;
    }

    private static TelemetryData readTelemetry(MessageInput in) throws IOException {
        // The timeline offsets come first, because each telemetry line below holds exactly one
        // value per offset.
        int[] offsets = new int[in.readInt()];
        for (int i = 0; i < offsets.length; i++) {
            offsets[i] = in.readInt();
        }
        // File order of the series is heap, threads, classes, garbage collector, as writeTelemetry
        // writes them; they are passed on below in the index order 3, 2, 0, 1.
        TelemetrySeries[] series = new TelemetrySeries[4];
        for (int i = 0; i < series.length; i++) {
            series[i] = new TelemetrySeries();
            for (int lines = in.readInt(); lines > 0; lines--) {
                String name = in.readUTF();
                long[] values = new long[offsets.length];
                for (int value = 0; value < values.length; value++) {
                    values[value] = in.readLong();
                }
                series[i].addLine(name, values);
            }
        }
        Map live = new HashMap();
        Map all = new HashMap();
        for (int count = in.readInt(); count > 0; count--) {
            Long threadId = Long.valueOf(in.readLong());
            // The third argument is not stored in the file and is always 0 here.
            ThreadInfo thread = new ThreadInfo(threadId, in.readUTF(), 0, in.readUTF());
            all.put(threadId, thread);
            // The flag records whether the thread was in the thread names map when written; every
            // thread goes into all, and only the flagged ones go into live.
            if (in.readBoolean()) {
                live.put(threadId, thread);
            }
        }
        return new TelemetryData(new ArrayTimeline(offsets), live, all, series[3], series[2], series[0], series[1], null);
    }

    /**
     * Reads one node in pre-order (method id, time, count, number of children, then each child),
     * recursing once per tree level.
     */
    private static InvocationNode readNode(MessageInput in, Map methods) throws IOException {
        long methodId = in.readLong();
        long time = in.readLong();
        int count = in.readInt();
        List children = new ArrayList();
        for (int childCount = in.readInt(); childCount > 0; childCount--) {
            children.add(readNode(in, methods));
        }
        // writeNode stores -1 for a node without a method; any id is looked up in methods, which
        // load filled before reading any node.
        return new InvocationNode((MethodInfo)methods.get(Long.valueOf(methodId)), time, count, children);
    }

    /**
     * Writes a snapshot of a live session in the order load reads it.
     *
     * @param dumps    the thread dumps (ThreadDump) of the session
     * @param callTree the last call tree of the session, or null
     * @param hotSpots the last hot spots of the session, or null
     * @param heapDump the HPROF file of the heap dump of the session, or null
     */
    public static void write(File file, ProfilingSession session, List dumps, InvocationTreeResult callTree, HotSpotsResult hotSpots, File heapDump) throws IOException {
        MessageOutput out = new MessageOutput(new BufferedOutputStream(new FileOutputStream(file)));
        try {
            out.writeUTF(SnapshotType.JPS_HEADER);
            out.writeInt(VERSION);
            out.writeUTF(session.getVmInfo().getJavaVersion());
            out.writeUTF(session.getVmInfo().getVmName());
            out.writeLong(session.getTimestamp());
            // Classes are collected from the methods and keyed by class id, so a class shared by
            // several methods is written once.
            Map methods = session.getSessionData().getMethodInfos();
            Map classes = new HashMap();
            for (Iterator it = methods.values().iterator(); it.hasNext(); ) {
                CodeLocation location = ((MethodInfo)it.next()).getLocation();
                classes.put(location.getClassId(), location);
            }
            out.writeInt(classes.size());
            for (Iterator it = classes.values().iterator(); it.hasNext(); ) {
                CodeLocation location = (CodeLocation)it.next();
                out.writeLong(location.getId());
                out.writeUTF(location.getName());
            }
            out.writeInt(methods.size());
            for (Iterator it = methods.values().iterator(); it.hasNext(); ) {
                ((MethodInfo)it.next()).writeTo(out);
            }
            TelemetryData telemetry = session.getTelemetryData();
            // A session without telemetry gets an empty set with an empty timeline, so load always
            // finds a telemetry section to read.
            if (telemetry == null) {
                telemetry = new TelemetryData(new ArrayTimeline(), Collections.EMPTY_MAP, Collections.EMPTY_MAP, new TelemetrySeries(), new TelemetrySeries(), new TelemetrySeries(), new TelemetrySeries(), null);
            }
            writeTelemetry(out, telemetry);
            out.writeInt(dumps.size());
            for (Iterator it = dumps.iterator(); it.hasNext(); ) {
                ThreadDump dump = (ThreadDump)it.next();
                out.writeLong(dump.getTime());
                out.writeInt(dump.getEntries().size());
                for (Iterator entries = dump.getEntries().iterator(); entries.hasNext(); ) {
                    ThreadStackEntry entry = (ThreadStackEntry)entries.next();
                    // Thread ids are unboxed to longs; load boxes them again with Long.valueOf.
                    out.writeLong(entry.getThreadId().longValue());
                    out.writeInt(entry.getFrames().size());
                    for (Iterator frames = entry.getFrames().iterator(); frames.hasNext(); ) {
                        StackFrame frame = (StackFrame)frames.next();
                        out.writeLong(frame.getMethodId());
                        out.writeShort(frame.getLineNumber());
                    }
                }
            }
            // When there is no call tree, a root with no method, zero time and count and no
            // children is written so that load can always read one node here.
            writeNode(out, callTree != null ? callTree.getRoot() : new InvocationNode(null, 0, 0, Collections.EMPTY_LIST));
            // Without hot spots the total time is 0 and the node count is 0, matching the two
            // reads in load.
            out.writeLong(hotSpots != null ? hotSpots.getTotalTime() : 0);
            List nodes = hotSpots != null ? hotSpots.getHotSpots() : Collections.EMPTY_LIST;
            out.writeInt(nodes.size());
            for (Iterator it = nodes.iterator(); it.hasNext(); ) {
                writeNode(out, (InvocationNode)it.next());
            }
            // The flag comes before the HPROF bytes so that load knows whether any bytes follow.
            out.writeBoolean(heapDump != null);
            if (heapDump != null) {
                FileInputStream in = new FileInputStream(heapDump);
                try {
                    IoUtil.copy(in, out);
                } finally {
                    in.close();
                }
            }
        } finally {
            // Closing the buffered stream also flushes the bytes still held in its buffer to the
            // file.
            out.close();
        }
    }

    /**
     * The series in the order heap, threads, classes, garbage collector, then the threads.
     */
    private static void writeTelemetry(MessageOutput out, TelemetryData telemetry) throws IOException {
        int[] offsets = telemetry.getTimeline().getOffsets();
        out.writeInt(offsets.length);
        for (int i = 0; i < offsets.length; i++) {
            out.writeInt(offsets[i]);
        }
        // This index order (heap, threads, classes, garbage collector) is what readTelemetry
        // relies on when it builds TelemetryData.
        TelemetrySeries[] series = {telemetry.getHeapSeries(), telemetry.getThreadSeries(), telemetry.getClassSeries(), telemetry.getGcSeries()};
        for (int i = 0; i < series.length; i++) {
            out.writeInt(series[i].getLineCount());
            for (int line = 0; line < series[i].getLineCount(); line++) {
                out.writeUTF(series[i].getName(line));
                long[] values = series[i].getValues(line);
                // Exactly offsets.length values are written per line, the count readTelemetry
                // reads back for each line.
                for (int value = 0; value < offsets.length; value++) {
                    out.writeLong(values[value]);
                }
            }
        }
        // The thread groups map supplies every thread written; the flag below marks those that are
        // also in the thread names map.
        Map all = telemetry.getThreadGroups();
        out.writeInt(all.size());
        for (Iterator it = all.values().iterator(); it.hasNext(); ) {
            ThreadInfo thread = (ThreadInfo)it.next();
            out.writeLong(thread.getThreadId().longValue());
            out.writeUTF(thread.getThreadName());
            out.writeUTF(thread.getThreadGroupName());
            out.writeBoolean(telemetry.getThreadNames().containsKey(thread.getThreadId()));
        }
    }

    private static void writeNode(MessageOutput out, InvocationNode node) throws IOException {
        // A node with no method is stored with method id -1.
        out.writeLong(node.getMethod() != null ? node.getMethod().getId().longValue() : -1);
        out.writeLong(node.getTime());
        out.writeInt(node.getCount());
        out.writeInt(node.getChildren().size());
        for (Iterator it = node.getChildren().iterator(); it.hasNext(); ) {
            writeNode(out, (InvocationNode)it.next());
        }
    }
}
